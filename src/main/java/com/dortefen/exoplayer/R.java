package com.dortefen.exoplayer;

public final class R {

  /** String resources. */
  public static final class string {
    private string() {}

    public static final int app_name = 2131820605;
  }
}
