package com.rensatec.accounts;

public final class R {
    public static final class drawable {
        public static final int ic_account = 2131230951;
    }

    public static final class string {
        public static final int bbva_account_label = 2131689930;
        public static final int bbva_account_type = 2131689931;
        public static final int bbva_package_name_prefix = 2131689933;
    }

    public static final class xml {
        public static final int authenticator = 2131886081;
    }
}
