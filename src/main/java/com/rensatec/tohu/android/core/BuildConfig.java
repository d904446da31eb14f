package com.rensatec.tohu.android.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
