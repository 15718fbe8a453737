package com.example.javamalls;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
