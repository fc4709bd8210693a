package com.lansaren.opensdk.ad;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int progressbar=0x7f06006a;
    private drawable() {}
  }

  public static final class id {
    public static final int native_ad_bg_layout=0x7f0700a7;
    public static final int native_ad_call_btn=0x7f0700a8;
    public static final int native_ad_choices_framelayout=0x7f0700a9;
    public static final int native_ad_close_btn=0x7f0700aa;
    public static final int native_ad_desc=0x7f0700ab;
    public static final int native_ad_icon=0x7f0700ac;
    public static final int native_ad_media_layout=0x7f0700ad;
    public static final int native_ad_title=0x7f0700ae;
    public static final int rotateloading=0x7f0700cb;
    public static final int applovin_media_image=0x7f070045;
    private id() {}
  }

  public static final class layout {
    public static final int dialog_loading=0x7f0a001f;
    public static final int applovin_media_view=0x7f0a001d;
    private layout() {}
  }

  public static final class string {
    public static final int ad_failed_to_load=0x7f0c001b;
    public static final int app_name=0x7f0c001c;
    private string() {}
  }

  public static final class style {
    public static final int loadDialog=0x7f0d0164;
    private style() {}
  }
}
