/*
 * Drives recording from the mic button, where each press flips MainActivity.isRecording. Starting
 * hides the saved button, the press label and the voices view, animates the mic, and starts the
 * timer and an AudioRecorder writing to recordPath. Stopping restores the interface and stores the
 * elapsed time in MainActivity.baseTime, from which the effect rows derive their play and save
 * delays. It then loads the recording.
 */
package com.dravoria.voicechanger;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class RecordToggleListener implements View.OnTouchListener {
	final MainActivity activity;
	
	RecordToggleListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each press flips isRecording, so the first press starts recording
		// and the next press stops it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.isRecording = ! activity.isRecording;
			MainActivity.released = false;
			if (activity.isRecording) {	
				activity.savedButton.setVisibility(View.GONE);			
				activity.pressLabel.setVisibility(View.GONE);
				activity.showAd();
				activity.hideVoicesView();
				activity.micButton.startAnimation(activity.fadeAnimation);
				
				activity.timer.setBase(SystemClock.elapsedRealtime());
				activity.timer.start();
				activity.recorder = AudioRecorder.getInstance(false);
				activity.recorder.setOutputFile(activity.recordPath);
				activity.recorder.prepare();
				activity.recorder.start();
			} else {
				activity.savedButton.setVisibility(View.VISIBLE);
				activity.pressLabel.setVisibility(View.VISIBLE);
				// Elapsed time since the timer base in milliseconds; a base set 4200 ms ago gives
				// a baseTime of 4200.
				MainActivity.baseTime = SystemClock.elapsedRealtime() - activity.timer.getBase();
				Log.i("record time", MainActivity.baseTime + "");
				activity.micButton.clearAnimation();
				activity.timer.stop();
				activity.recorder.stop();
				activity.recorder.release();
				// The load thread is started once; later recordings are loaded directly
				if (! activity.loadStarted) {
					MainActivity.loadThread.start();
					activity.loadStarted = true;
				} else {
					// Load the new recording directly, since the load thread has already been
					// started.
					activity.loadRecording(activity.recordPath);
				}
				activity.showVoicesView();
			}
		}
		return true;
	}
}
