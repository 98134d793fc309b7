package net.dean.jraw.android;

public final class R {
  private R() { }

  public static final class string {
    public static final int prefs_file = 2131951737;
    private string() { }
  }
}
