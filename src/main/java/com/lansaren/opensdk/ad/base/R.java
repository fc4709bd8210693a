package com.lansaren.opensdk.ad.base;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int progressbar = 2131099754;
  }

  public static final class id {
    private id() {}

    public static final int native_ad_bg_layout = 2131165351;
    public static final int native_ad_call_btn = 2131165352;
    public static final int native_ad_choices_framelayout = 2131165353;
    public static final int native_ad_close_btn = 2131165354;
    public static final int native_ad_desc = 2131165355;
    public static final int native_ad_icon = 2131165356;
    public static final int native_ad_media_layout = 2131165357;
    public static final int native_ad_title = 2131165358;
    public static final int rotateloading = 2131165387;
    public static final int applovin_media_image = 2131165253;
  }

  public static final class layout {
    private layout() {}

    public static final int dialog_loading = 2131361823;
    public static final int applovin_media_view = 2131361821;
  }

  public static final class string {
    private string() {}

    public static final int ad_failed_to_load = 2131492891;
    public static final int app_name = 2131492892;
  }

  public static final class style {
    private style() {}

    public static final int loadDialog = 2131558756;
  }
}
