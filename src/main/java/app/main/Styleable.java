/*
 * Re-exports the styleable attribute arrays and attribute indexes of two custom views, a settings
 * item and a vertical seek bar, from the generated R class. Each int[] is the attribute set passed
 * to obtainStyledAttributes. Each int constant is the position of one attribute inside that array,
 * used to read its value from the returned TypedArray.
 */
package app.main;

import com.realsil.bbpro.R;

public final class Styleable
{
  /**
   * This refers to the same array object as R.styleable.SettingsItem, not a copy, so writing into
   * it changes R's array too.
   */
  public static final int[] SettingsItem = R.styleable.SettingsItem;
  public static final int SettingsItem_isLogoVisible = R.styleable.SettingsItem_isLogoVisible;
  public static final int SettingsItem_src = R.styleable.SettingsItem_src;
  public static final int SettingsItem_text = R.styleable.SettingsItem_text;
  public static final int SettingsItem_textColor = R.styleable.SettingsItem_textColor;
  public static final int SettingsItem_textSize = R.styleable.SettingsItem_textSize;
  public static final int SettingsItem_secondText = R.styleable.SettingsItem_secondText;
  public static final int SettingsItem_secondTextColor = R.styleable.SettingsItem_secondTextColor;
  public static final int SettingsItem_secondTextSize = R.styleable.SettingsItem_secondTextSize;
  public static final int SettingsItem_secondTextVisible = R.styleable.SettingsItem_secondTextVisible;
  public static final int SettingsItem_subText = R.styleable.SettingsItem_subText;
  public static final int SettingsItem_subTextColor = R.styleable.SettingsItem_subTextColor;
  public static final int SettingsItem_subTextSize = R.styleable.SettingsItem_subTextSize;
  public static final int SettingsItem_subTextGravity = R.styleable.SettingsItem_subTextGravity;
  public static final int SettingsItem_subTextMaxLines = R.styleable.SettingsItem_subTextMaxLines;
  public static final int SettingsItem_subTextVisible = R.styleable.SettingsItem_subTextVisible;
  public static final int SettingsItem_isArrowVisible = R.styleable.SettingsItem_isArrowVisible;
  public static final int SettingsItem_arrowSrc = R.styleable.SettingsItem_arrowSrc;
  public static final int SettingsItem_position = R.styleable.SettingsItem_position;
  /**
   * The only index for this array is VerticalSeekBar_seekBarRotation; the SettingsItem_ indexes do
   * not apply to it.
   */
  public static final int[] VerticalSeekBar = R.styleable.VerticalSeekBar;
  public static final int VerticalSeekBar_seekBarRotation = R.styleable.VerticalSeekBar_seekBarRotation;
}
