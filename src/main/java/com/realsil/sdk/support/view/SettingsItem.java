/*
 * A settings row built from an inflated layout with a logo, title, second title, subtitle, right
 * arrow and three separator lines. All styling comes from XML attributes read once in the
 * constructor. The public setters then change only texts, subtitle colour and the visibility of
 * the two secondary texts. Created from code with the one-argument constructor, the row receives
 * no attributes and keeps the layout's own defaults.
 */
package com.realsil.sdk.support.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.realsil.sdk.core.utility.DensityUtils;

import app.main.DrawableRes;
import app.main.Id;
import app.main.LayoutRes;
import app.main.Styleable;

public class SettingsItem extends RelativeLayout {

	public TextView titleView;

	public TextView secondTitleView;

	public TextView subTextView;

	public SettingsItem(Context context) {
		this(context, null);
	}

	public SettingsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(getContext(), LayoutRes.view_settings_item, this);

		ImageView logoView = findViewById(Id.iv_logo);
		titleView = findViewById(Id.tv_title);
		secondTitleView = findViewById(Id.tv_second_title);
		subTextView = findViewById(Id.tv_sub_title);
		ImageView arrowView = findViewById(Id.iv_arrow_right);

		View separate_top = findViewById(Id.separate_top);
		View separate_middle = findViewById(Id.separate_middle);
		View separate_bottom = findViewById(Id.separate_bottom);

		// attrs is null when the one-argument constructor is used, in which case all styling below
		// is skipped.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.SettingsItem);

			// The logo is hidden unless enabled; a missing src gives resource id 0.
			if (typedArray.getBoolean(Styleable.SettingsItem_isLogoVisible, false)) {
				logoView.setVisibility(View.VISIBLE);
				logoView.setImageResource(typedArray.getResourceId(Styleable.SettingsItem_src, 0));
			} else {
				logoView.setVisibility(View.GONE);
			}

			titleView.setText(typedArray.getString(Styleable.SettingsItem_text));
			// The colour defaults to opaque black.
			titleView.setTextColor(typedArray.getColor(Styleable.SettingsItem_textColor, 0xFF000000));
			// Sizes are read as pixels, with a default of 16 px, and converted to sp because
			// setTextSize(float) takes sp. Without the conversion the size would be scaled by
			// density a second time.
			int titleSize = typedArray.getDimensionPixelSize(Styleable.SettingsItem_textSize, 16);
			titleSize = DensityUtils.px2sp(getContext(), titleSize);
			titleView.setTextSize(titleSize);

			secondTitleView.setText(typedArray.getString(Styleable.SettingsItem_secondText));
			secondTitleView.setTextColor(typedArray.getColor(Styleable.SettingsItem_secondTextColor, 0xFF000000));
			int secondTitleSize = typedArray.getDimensionPixelSize(Styleable.SettingsItem_secondTextSize, 16);
			secondTitleSize = DensityUtils.px2sp(getContext(), secondTitleSize);
			secondTitleView.setTextSize(secondTitleSize);
			secondTitleView.setEllipsize(TextUtils.TruncateAt.END);
			if (typedArray.getBoolean(Styleable.SettingsItem_secondTextVisible, false)) {
				secondTitleView.setVisibility(View.VISIBLE);
			} else {
				secondTitleView.setVisibility(View.GONE);
			}

			subTextView.setText(typedArray.getString(Styleable.SettingsItem_subText));
			subTextView.setTextColor(typedArray.getColor(Styleable.SettingsItem_subTextColor, 0xFF000000));
			int subTextSize = typedArray.getDimensionPixelSize(Styleable.SettingsItem_subTextSize, 16);
			subTextSize = DensityUtils.px2sp(getContext(), subTextSize);
			subTextView.setTextSize(subTextSize);
			// Gravity defaults to end-aligned and vertically centred.
			subTextView.setGravity(typedArray.getInteger(Styleable.SettingsItem_subTextGravity,
					Gravity.END | Gravity.CENTER_VERTICAL));
			
			// Any value of 1 or less, including 0 or a negative, keeps a single line; larger
			// values allow wrapping up to that count, and overflow is cut with an ellipsis at the
			// end.
			int maxLines = typedArray.getInt(Styleable.SettingsItem_subTextMaxLines, 1);
			if(maxLines > 1){
				subTextView.setSingleLine(false);
			}else{
				subTextView.setSingleLine(true);
			}
			subTextView.setMaxLines(maxLines);
			subTextView.setEllipsize(TextUtils.TruncateAt.END);
			// The subtitle and second title are both hidden unless their visible flag is true.
			if (typedArray.getBoolean(Styleable.SettingsItem_subTextVisible, false)) {
				subTextView.setVisibility(View.VISIBLE);
			} else {
				subTextView.setVisibility(View.GONE);
			}

			// The arrow is shown by default. When hidden it is made INVISIBLE rather than GONE, so
			// it still takes its space and the row width is unchanged.
			if (typedArray.getBoolean(Styleable.SettingsItem_isArrowVisible, true)) {
				arrowView.setVisibility(View.VISIBLE);
				arrowView.setImageResource(typedArray.getResourceId(Styleable.SettingsItem_arrowSrc,
						DrawableRes.arrow_single_choice_blue));
			} else {
				arrowView.setVisibility(View.INVISIBLE);
			}
			
			// position picks the separators: 0 shows top and middle, 1 middle only, 2 bottom only,
			// 3 top and bottom. Any other value, including the default -1, shows none.
			int position = typedArray.getInt(Styleable.SettingsItem_position, -1);
			if(position == 0){
				separate_top.setVisibility(View.VISIBLE);
				separate_middle.setVisibility(View.VISIBLE);
				separate_bottom.setVisibility(View.GONE);				
			}else if(position == 1){
				separate_top.setVisibility(View.GONE);
				separate_middle.setVisibility(View.VISIBLE);
				separate_bottom.setVisibility(View.GONE);				
			}else if(position == 2){
				separate_top.setVisibility(View.GONE);
				separate_middle.setVisibility(View.GONE);
				separate_bottom.setVisibility(View.VISIBLE);				
			}else if(position == 3){
				separate_top.setVisibility(View.VISIBLE);
				separate_middle.setVisibility(View.GONE);
				separate_bottom.setVisibility(View.VISIBLE);				
			}else{
				separate_top.setVisibility(View.GONE);
				separate_middle.setVisibility(View.GONE);
				separate_bottom.setVisibility(View.GONE);				
			}
			// must be called
			typedArray.recycle();
		}
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	public void setSubTitle(String text) {
		subTextView.setText(text);
	}

	public void setSecondTitle(String text) {
		secondTitleView.setText(text);
	}

	public void setSubTitle(CharSequence text) {
		subTextView.setText(text);
	}

	/**
	 * TextView.setText(int) treats the int as a string resource id, not a number to display.
	 */
	public void setSubTitle(int text) {
		subTextView.setText(text);
	}

	public void setSubTitleVisible(boolean isVisible){
		// Hiding uses GONE, so the subtitle gives up its space in the row.
		if(isVisible){
			subTextView.setVisibility(View.VISIBLE);
		}else{
			subTextView.setVisibility(View.GONE);
		}
	}
	
	public void setSecondTitleVisible(boolean isVisible){
		if(isVisible){
			secondTitleView.setVisibility(View.VISIBLE);
		}else{
			secondTitleView.setVisibility(View.GONE);
		}		
	}
	public void setSubTextColor(int color) {
		subTextView.setTextColor(color);
	}

	/**
	 * Returns what the subtitle currently shows, converted to a plain String.
	 */
	public String getSubText() {
		return subTextView.getText().toString();
	}
}
