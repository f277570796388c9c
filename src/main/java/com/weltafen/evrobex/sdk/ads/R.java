package com.weltafen.evrobex.sdk.ads;

public final class R {
  private R() {}

  public static final class string {

    public static final int app_wallet_install = 2131492957;
    public static final int app_wallet_install_wallet_from_ads = 2131492958;
    public static final int app_wallet_install_wallet_from_iab = 2131492959;
    public static final int app_wallet_skip = 2131492960;
    public static final int app_wallet_wallet_missing = 2131492961;
    public static final int poa_wallet_not_installed_notification_body = 2131492962;
    public static final int poa_wallet_not_installed_notification_title = 2131492963;

    private string() {}
  }

  public static final class layout {

    public static final int install_dialog_activity = 2131361846;
    public static final int loading_dialog_install = 2131361847;
    public static final int wallet_install_dialog = 2131361848;

    private layout() {}
  }

  public static final class id {

    public static final int dialog_wallet_install_button_cancel = 2131165473;
    public static final int dialog_wallet_install_button_download = 2131165474;
    public static final int dialog_wallet_install_image_graphic = 2131165475;
    public static final int dialog_wallet_install_image_icon = 2131165476;
    public static final int dialog_wallet_install_text_message = 2131165477;
    public static final int loading_dialog_install = 2131361847;
    public static final int progressBar = 2131165479;

    private id() {}
  }

  public static final class drawable {

    public static final int background_card = 2131101137;
    public static final int dialog_wallet_install_download_button_background = 2131101138;
    public static final int dialog_wallet_install_empty_image = 2131101139;
    public static final int dialog_wallet_install_graphic = 2131101140;
    public static final int dialog_wallet_install_icon = 2131101141;
    public static final int dialog_wallet_install_parent_background = 2131101142;
    public static final int dialog_wallet_install_shape_color_normal = 2131101143;
    public static final int dialog_wallet_install_shape_color_pressed = 2131101144;
    public static final int gradient_progress = 2131101145;

    private drawable() {}
  }

  public static final class color {

    public static final int btn_end_gradient_color = 2130968672;
    public static final int btn_start_gradient_color = 2130968673;
    public static final int dialog_wallet_install_download_button_text_color = 2130968674;
    public static final int transparent = 2130968675;
    public static final int white = 2130968676;

    private color() {}
  }

  public static final class bool {

    public static final int dialog_wallet_install_has_image = 2130903043;

    private bool() {}
  }
}
