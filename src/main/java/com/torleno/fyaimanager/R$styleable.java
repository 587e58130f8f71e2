/*
 * Groups the attribute ids that the app's custom views read from XML, in the form
 * Context.obtainStyledAttributes expects. Each view has one int array of attribute resource ids
 * plus small int constants. Those constants are not resource ids but positions in the array, and
 * the TypedArray returned for the array is read with them, as in
 * getColor(AroundCircleView_textColor, fallback). An array and its index constants must change
 * together, because one shifted entry makes each later index read a different attribute.
 */
package com.torleno.fyaimanager;

public final class R$styleable {
  /**
   * Index constants start at 0 for each view and count up in the order of that view's array.
   * Passing one to a method that wants a resource id, such as getString, looks up the wrong thing,
   * because 0, 1 or 2 is not a valid id.
   */
  public static final int AroundCircleView_textBgColor = 0x00000000;

  public static final int AroundCircleView_textColor = 0x00000001;

  public static final int AroundCircleView_textSize = 0x00000002;

  /**
   * The entries are in ascending numeric order, as is every array in this class, and the constants
   * above select them by position: textSize, index 2, reads 0x7f040454. If that order is kept, an
   * attribute inserted in the middle shifts the index of each one after it.
   */
  public static final int[] AroundCircleView = {
      0x7f040445, 0x7f040446, 0x7f040454
  };

  public static final int ColorArcProgressBar_back_width = 0x00000000;

  public static final int ColorArcProgressBar_current_value = 0x00000001;

  public static final int ColorArcProgressBar_front_color1 = 0x00000002;

  public static final int ColorArcProgressBar_front_color2 = 0x00000003;

  public static final int ColorArcProgressBar_front_color3 = 0x00000004;

  public static final int ColorArcProgressBar_front_width = 0x00000005;

  public static final int ColorArcProgressBar_is_need_content = 0x00000006;

  public static final int ColorArcProgressBar_is_need_dial = 0x00000007;

  public static final int ColorArcProgressBar_is_need_title = 0x00000008;

  public static final int ColorArcProgressBar_is_need_unit = 0x00000009;

  public static final int ColorArcProgressBar_max_value = 0x0000000a;

  public static final int ColorArcProgressBar_string_title = 0x0000000b;

  public static final int ColorArcProgressBar_string_unit = 0x0000000c;

  public static final int ColorArcProgressBar_total_engle = 0x0000000d;

  /**
   * Fourteen entries match indices 0 to 0x0d. For example, max_value (index 0x0a, or 10) is the
   * eleventh entry, 0x7f0402d7, and total_engle (index 13) is the last, 0x7f040485. A TypedArray
   * getter whose attribute was not set in XML returns its fallback argument.
   */
  public static final int[] ColorArcProgressBar = {
      0x7f040050, 0x7f04013d, 0x7f0401e2, 0x7f0401e3, 0x7f0401e4,
      0x7f0401e5, 0x7f040223, 0x7f040224, 0x7f040225, 0x7f040226,
      0x7f0402d7, 0x7f0403eb, 0x7f0403ec, 0x7f040485
  };

  public static final int EnhanceTabLayout_tabIndicatorColor = 0x00000000;

  public static final int EnhanceTabLayout_tabIndicatorHeight = 0x00000001;

  public static final int EnhanceTabLayout_tabIndicatorWidth = 0x00000002;

  public static final int EnhanceTabLayout_tabSelectTextColor = 0x00000003;

  public static final int EnhanceTabLayout_tabTextColor = 0x00000004;

  public static final int EnhanceTabLayout_tabTextSize = 0x00000005;

  public static final int EnhanceTabLayout_tab_Mode = 0x00000006;

  public static final int[] EnhanceTabLayout = {
      0x7f04040d, 0x7f040410, 0x7f040411, 0x7f04041c, 0x7f040420,
      0x7f040421, 0x7f040423
  };

  public static final int HIndicator_hi_bgColor = 0x00000000;

  public static final int HIndicator_hi_indicatorColor = 0x00000001;

  public static final int[] HIndicator = {
      0x7f0401f3, 0x7f0401f4
  };

  public static final int LetterSideBarView_backgroundColor = 0x00000000;

  public static final int LetterSideBarView_barPadding = 0x00000001;

  public static final int LetterSideBarView_barWidth = 0x00000002;

  public static final int LetterSideBarView_contentPadding = 0x00000003;

  public static final int LetterSideBarView_hintCircleColor = 0x00000004;

  public static final int LetterSideBarView_hintCircleRadius = 0x00000005;

  public static final int LetterSideBarView_hintTextColor = 0x00000006;

  public static final int LetterSideBarView_hintTextSize = 0x00000007;

  public static final int LetterSideBarView_selectTextColor = 0x00000008;

  public static final int LetterSideBarView_selectTextSize = 0x00000009;

  public static final int LetterSideBarView_strokeColor = 0x0000000a;

  public static final int LetterSideBarView_textColorSide = 0x0000000b;

  public static final int LetterSideBarView_textSizeSide = 0x0000000c;

  public static final int LetterSideBarView_waveColor = 0x0000000d;

  public static final int LetterSideBarView_waveRadius = 0x0000000e;

  /**
   * Fifteen attributes with indices 0 to 0x0e, the largest array here. The TypedArray obtained
   * with it should be recycled once its values are read, because the platform pools these objects.
   */
  public static final int[] LetterSideBarView = {
      0x7f040052, 0x7f040072, 0x7f040073, 0x7f04011c, 0x7f0401fc,
      0x7f0401fd, 0x7f040200, 0x7f040201, 0x7f04039f, 0x7f0403a0,
      0x7f0403ed, 0x7f040449, 0x7f040455, 0x7f0404bf, 0x7f0404c4
  };

  public static final int LetterView_letterColor = 0x00000000;

  public static final int LetterView_letterSize = 0x00000001;

  public static final int LetterView_selectColor = 0x00000002;

  public static final int[] LetterView = {
      0x7f040292, 0x7f040293, 0x7f04039e
  };

  public static final int QQMovementView_BorderWidth = 0x00000000;

  public static final int QQMovementView_CustomStartAngle = 0x00000001;

  public static final int QQMovementView_CustomSweepAngle = 0x00000002;

  public static final int QQMovementView_CustomTextColor = 0x00000003;

  public static final int QQMovementView_CustomTextSize = 0x00000004;

  public static final int QQMovementView_ProgressColor = 0x00000005;

  public static final int QQMovementView_ProgressMax = 0x00000006;

  public static final int QQMovementView_currentProgress = 0x00000007;

  public static final int QQMovementView_defaultCircleColor = 0x00000008;

  /**
   * The first seven entries, 0x7f040000 to 0x7f040006, are consecutive and match indices 0 to 6,
   * so BorderWidth through ProgressMax read those ids in turn. currentProgress (index 7) and
   * defaultCircleColor (index 8) then jump to 0x7f04013b and 0x7f04014f.
   */
  public static final int[] QQMovementView = {
      0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003, 0x7f040004,
      0x7f040005, 0x7f040006, 0x7f04013b, 0x7f04014f
  };

  public static final int RingProgressBar_RtextColor = 0x00000000;

  public static final int RingProgressBar_RtextSize = 0x00000001;

  public static final int RingProgressBar_max = 0x00000002;

  public static final int RingProgressBar_ringColor = 0x00000003;

  public static final int RingProgressBar_ringProgressColor = 0x00000004;

  public static final int RingProgressBar_ringWidth = 0x00000005;

  public static final int RingProgressBar_style = 0x00000006;

  public static final int RingProgressBar_textIsDisplayable = 0x00000007;

  public static final int[] RingProgressBar = {
      0x7f040007, 0x7f040008, 0x7f0402cd, 0x7f040376, 0x7f040377,
      0x7f040378, 0x7f0403f0, 0x7f04044e
  };

  public static final int SideBar_scaleItemCount = 0x00000000;

  public static final int SideBar_scaleSize = 0x00000001;

  public static final int SideBar_scaleWidth = 0x00000002;

  public static final int[] SideBar = {
      0x7f04038d, 0x7f04038e, 0x7f040390
  };

  public static final int SlideBar_letter_bg_radius = 0x00000000;

  public static final int SlideBar_letter_gap = 0x00000001;

  public static final int SlideBar_letter_height = 0x00000002;

  public static final int SlideBar_letter_size = 0x00000003;

  public static final int[] SlideBar = {
      0x7f040294, 0x7f040295, 0x7f040296, 0x7f040297
  };

  public static final int SwitchView_switch_bg_close_color = 0x00000000;

  public static final int SwitchView_switch_bg_open_color = 0x00000001;

  public static final int SwitchView_switch_bg_store_color = 0x00000002;

  public static final int SwitchView_switch_circle_color = 0x00000003;

  public static final int[] SwitchView = {
      0x7f040401, 0x7f040402, 0x7f040403, 0x7f040404
  };

  public static final int XNumberProgressBar_xnpb_current = 0x00000000;

  public static final int XNumberProgressBar_xnpb_max = 0x00000001;

  public static final int XNumberProgressBar_xnpb_reached_bar_height = 0x00000002;

  public static final int XNumberProgressBar_xnpb_reached_color = 0x00000003;

  public static final int XNumberProgressBar_xnpb_text_color = 0x00000004;

  public static final int XNumberProgressBar_xnpb_text_offset = 0x00000005;

  public static final int XNumberProgressBar_xnpb_text_size = 0x00000006;

  public static final int XNumberProgressBar_xnpb_text_visibility = 0x00000007;

  public static final int XNumberProgressBar_xnpb_unreached_bar_height = 0x00000008;

  public static final int XNumberProgressBar_xnpb_unreached_color = 0x00000009;

  /**
   * All ten ids are consecutive, so index i reads 0x7f0404d1 plus i. For example,
   * xnpb_text_visibility (index 7) reads 0x7f0404d8, and xnpb_unreached_color (index 9) reads the
   * last entry, 0x7f0404da.
   */
  public static final int[] XNumberProgressBar = {
      0x7f0404d1, 0x7f0404d2, 0x7f0404d3, 0x7f0404d4, 0x7f0404d5,
      0x7f0404d6, 0x7f0404d7, 0x7f0404d8, 0x7f0404d9, 0x7f0404da
  };

  /**
   * The private constructor keeps the holder from being instantiated, so every member is reached
   * through the class name.
   */
  private R$styleable() {}
}
