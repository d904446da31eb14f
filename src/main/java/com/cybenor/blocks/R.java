package com.cybenor.blocks;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2131230952;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755014;
        public static final int AppTheme = 2131755015;
    }
}
