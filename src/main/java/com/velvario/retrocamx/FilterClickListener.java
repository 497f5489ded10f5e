/*
 * Handles taps on filter preset views, ignoring them while the timer runs or a save is in
 * progress. It moves the selection highlight, stores the view's Integer tag as both the preset
 * index and the filter, and pushes the settings to Capture.
 */
package com.velvario.retrocamx;

import android.view.View;

import com.velvario.lib.Capture;

class FilterClickListener implements View.OnClickListener {
	final CamActivity activity;
	
	FilterClickListener(CamActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(!activity.isTimerRunning() && !activity.isSaving()) {
			if(activity.selectedPresetView != null) {
				activity.selectedPresetView.setSelected(false);
			}
			
			v.setSelected(true);
			activity.selectedPresetView = v;
			activity.presetIx = ((Integer)v.getTag()).intValue();
			activity.settings.mFilter = activity.presetIx;
			Capture.setSettings(activity.settings);
		}
	}
}
