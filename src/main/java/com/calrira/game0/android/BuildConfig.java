package com.calrira.game0.android;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
