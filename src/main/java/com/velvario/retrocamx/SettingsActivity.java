/*
 * Settings screen for the capture style, border, shot delay and shot interval, all written
 * straight into the shared AppSettings instance. Four thumbnail images built in onCreate are
 * redrawn by PreviewGrids whenever the border or style changes, and the selected style's container
 * is marked selected. The two seek bars convert between slider positions and milliseconds: the
 * show methods fill the bar and title from the settings, and the read methods store the user's
 * position. onResume flags the settings for saving.
 */
package com.velvario.retrocamx;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Parallel arrays indexed by style constant: entry i holds the container and the image for
	 * style i.
	 */
	static final int[] contIds = {R.id.style_cont_0, R.id.style_cont_1, R.id.style_cont_2, R.id.style_cont_3};
	static final int[] styleIds = {R.id.style_0, R.id.style_1, R.id.style_2, R.id.style_3};
	TextView intervalTitle, delayTitle;
	SeekBar intervalBar, delayBar;
	String intervalFormat, delayFormat;
	AppSettings settings = AppSettings.get();
	List styleContainers = new ArrayList(contIds.length);
	List styleViews = new ArrayList(styleIds.length);
	final Map styleIndex = new StyleIndexMap(this);
	
	
	// Slider 0..100 maps to a delay of 0..10000 ms
	void showDelay() {
		float dly =  settings.mDelay/1000F;
		// Example: a 2500 ms delay shows progress 25 and the title 2.5, and readDelay turns 25
		// back into 2500.
		int value = ((int)settings.mDelay * 100) / 10000;
		delayBar.setProgress(value);
		delayTitle.setText(String.format(delayFormat, dly));
	}
	
	
	void readDelay() {
		int value = delayBar.getProgress();
		value = (value * 10000)/100;
		settings.mDelay = value;
		delayTitle.setText(String.format(delayFormat, settings.mDelay/1000F));
	}		
	
	// Slider 0..100 maps to an interval of 30..2000 ms
	void showInterval() {
		float dly =  settings.mInterval/1000F;
		// Integer division truncates: the default 1000 ms gives (970 * 100) / 1970 = 49, which
		// readInterval turns into 49 * 1970 / 100 + 30 = 995 ms.
		int value = (((int)settings.mInterval - 30) * 100) / 1970;
		intervalBar.setProgress(value);
		intervalTitle.setText(String.format(intervalFormat, dly));
	}
	
	
	void readInterval() {
		int value = intervalBar.getProgress();
		value = (value * 1970)/100 + 30;
		settings.mInterval = value;
		intervalTitle.setText(String.format(intervalFormat, settings.mInterval/1000F));
	}	
	
	void refreshStyles() {
		for(int i=0 ; i < styleIds.length ; i++) {
			ImageView v = (ImageView)styleViews.get(i);
			// Draws into the mutable bitmap created in onCreate, and invalidate then makes the
			// view repaint it.
			Bitmap image = ((BitmapDrawable)v.getDrawable()).getBitmap();
		    PreviewGrids.drawGrid(image, i, settings.mBorder);
		    v.invalidate();
			View c = (View)styleContainers.get(i);
			c.setSelected(i == settings.mStyle);
		}
	}
	
	@Override
	public void onClick(View v) {
	    switch(v.getId()) {
	    case R.id.border:
	    	// The border cycles white, black, none, then back to white.
	    	if(++settings.mBorder >= AppSettings.NR_BORDERS) {
	    		settings.mBorder = AppSettings.BORDER_WHITE;
	    	}
	    	refreshStyles();
	    	break;
	    case R.id.style_0:
	    case R.id.style_1:
	    case R.id.style_2:
	    case R.id.style_3:
	    	// StyleIndexMap gives the style constant for the tapped image, in the same order as
	    	// styleIds.
	    	settings.mStyle = (Integer)styleIndex.get(v.getId());
	    	refreshStyles();
	    	break;
	    }
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		((Button)findViewById(R.id.border)).setOnClickListener(this);
		intervalTitle = (TextView)findViewById(R.id.title_interval);
		delayTitle = (TextView)findViewById(R.id.title_delay);
		intervalBar = (SeekBar)findViewById(R.id.interval);
		intervalBar.setOnSeekBarChangeListener(this);
		delayBar = (SeekBar)findViewById(R.id.delay);
		delayBar.setOnSeekBarChangeListener(this);
		
		for(int i=0 ; i < styleIds.length ; i++) {
			ImageView v = (ImageView)findViewById(styleIds[i]);
			// A 96 by 96 ARGB bitmap, kept mutable so refreshStyles can redraw it in place.
			Bitmap image = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		    PreviewGrids.drawGrid(image, i, settings.mBorder);
			v.setImageDrawable(new BitmapDrawable(getResources(), image));
			v.setOnClickListener(this);
			styleViews.add(v);
			View c = findViewById(contIds[i]);
			c.setSelected(i == settings.mStyle);
			styleContainers.add(c);
		}

		intervalFormat = (String)getResources().getText(R.string.fmt_interval);
		delayFormat = (String)getResources().getText(R.string.fmt_delay);
		showDelay();
		showInterval();
	}
	
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are stored, so the setProgress calls in showDelay and showInterval do
		// not write rounded values back.
		if(fromUser) {
		    if(seekBar == intervalBar) {
				readInterval();
			}
		    else {
		    	if(seekBar == delayBar) {
			    	readDelay();
		    	}
		    }
		}
	}
	
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	protected void onResume() {
		// Marks the settings dirty on every resume, so a later saveIfNeeded writes them even if
		// nothing changed.
		settings.setNeedsSaving(true);
		super.onResume();
	}
}
