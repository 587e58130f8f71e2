/*
 * Holds integer ids for the app's style and theme resources, for code that applies a style by id,
 * such as Activity.setTheme or a Dialog constructor that takes a theme id. Every field is a
 * compile-time constant that the compiler copies into the classes that read it, and the class
 * itself has no state.
 */
package com.torleno.fyaimanager;

public final class R$style {
  public static final int FadeInPopWin = 0x7f14010b;

  public static final int MyCheckBox = 0x7f140117;

  public static final int MyDialogStyle = 0x7f140118;

  public static final int MyRadioButton = 0x7f140119;

  /**
   * A theme id only affects views inflated after Activity.setTheme runs, so it has to be applied
   * before setContentView. Views that already exist keep the attributes of the earlier theme.
   */
  public static final int Theme_FYAiManager = 0x7f1401d6;

  public static final int Theme_FYAiManager_AppBarOverlay = 0x7f1401d7;

  public static final int Theme_FYAiManager_NoActionBar = 0x7f1401d8;

  public static final int Theme_FYAiManager_PopupOverlay = 0x7f1401d9;

  public static final int XUpdate_ProgressBar_2 = 0x7f14030b;

  public static final int btnConfirmStyle = 0x7f14030e;

  public static final int btnConfirmStyle1 = 0x7f14030f;

  public static final int cardViewStyle = 0x7f140310;

  public static final int dialog_anim = 0x7f140312;

  public static final int imItemStyle = 0x7f140313;

  public static final int inputSearchStyle = 0x7f140314;

  public static final int inputStyle = 0x7f140315;

  public static final int inputStyle1 = 0x7f140316;

  public static final int inputStyleBig = 0x7f140317;

  public static final int lineStyle = 0x7f140318;

  public static final int linearStyle = 0x7f140319;

  public static final int llStyle = 0x7f14031a;

  public static final int llStyle1 = 0x7f14031b;

  public static final int test_ProgressBar = 0x7f14031d;

  public static final int textBoldStyle = 0x7f14031e;

  public static final int textErrorStyle = 0x7f14031f;

  public static final int textInputHintStyle = 0x7f140320;

  public static final int textNoteStyle = 0x7f140321;

  public static final int textSelectStyle = 0x7f140322;

  public static final int textStyle = 0x7f140323;

  public static final int textStyle1 = 0x7f140324;

  public static final int textStyle2 = 0x7f140325;

  public static final int textStyle3 = 0x7f140326;

  public static final int textStyleItem = 0x7f140327;

  public static final int textStyleMain = 0x7f140328;

  public static final int text_title_style = 0x7f140329;

  private R$style() {}
}
