package com.yy.tdyx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
