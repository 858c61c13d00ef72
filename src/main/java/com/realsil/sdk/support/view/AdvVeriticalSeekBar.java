/*
 * A compound view that inflates a vertical seek bar between a top and a bottom label. It
 * translates between the bar's progress and a "gain" value by a fixed offset. setProgress takes a
 * gain value, moves the bar to match, and shows the value in the bottom label.
 */
package com.realsil.sdk.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.main.Id;
import app.main.LayoutRes;

public class AdvVeriticalSeekBar extends RelativeLayout {
	public TextView topText;
	public TextView bottomText;
	public VerticalSeekBar seekBar;

	public int offset;
	public AdvSeekBarListener listener;
	
	/**
	 * Progress plus offset; with offset -12 and progress 20 the gain is 8. The offset is 0 until
	 * it is assigned.
	 */
	public int getGain(){
		return seekBar.getProgress() + offset;
	}
	
	public void setAdvVeriticalSeekBarListener(AdvSeekBarListener listener){
		this.listener = listener;
	}
	
	
	public void setBottomText(String text) {
		bottomText.setText(text);
	}
	
	/**
	 * The inverse of getGain: with offset -12, a value of 8 sets progress 20 and shows "8" below
	 * the bar.
	 */
	public void setProgress(int value){

		int progress = value - offset;
		seekBar.setProgress(progress);
		bottomText.setText(String.valueOf(value));
	}

	public void setTopText(String text) {
		topText.setText(text);
	}

	public AdvVeriticalSeekBar(Context context) {
		this(context, null);
	}

	public AdvVeriticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, LayoutRes.rtksdk_view_adv_vertical_seekbar, this);
		topText = findViewById(Id.tv_top);
		seekBar = findViewById(Id.seekbar);
		bottomText = findViewById(Id.tv_bottom);
	}
	
	public interface AdvSeekBarListener{
		
	}

}
