/*
 * Handles taps on a row's play button, toggling between play and pause by the button's tag. It
 * keeps the adapter's playing row and its pending reset in step. Starting a row first stops any
 * other playing row and then schedules resetRunnable after the row's delay; stopping a row cancels
 * that reset.
 */
package com.dravoria.voicechanger;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.looku.voicechanger2gdno.R;

class PlayTouchListener implements View.OnTouchListener {
	final EffectAdapter adapter;
	private final ImageView playView;
	private final int position;
	private final long delayMillis;

	PlayTouchListener(final EffectAdapter adapter, ImageView playView, int position, long delayMillis) {
		this.adapter = adapter;
		this.playView = playView;
		this.position = position;
		this.delayMillis = delayMillis;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the finger lifting acts. Down and other events are consumed without effect, and
		// returning true keeps the button receiving the rest of the gesture.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// When m.a() returns a positive value, d.a() is called and the play state is left
				// unchanged.
				if (com.samsung.ui.m.a() > 0) {
					com.samsung.ui.d.a();
				} else {
					if (playView.getTag() == "play") {
						// If another view is playing, even this row's old view from before the list
						// rebuilt it, restore its icon, toggle its playback off and cancel its
						// pending reset before starting this one.
						if (adapter.playingView != null && adapter.playingView != playView) {
							adapter.playingView.setTag("play");
							adapter.playingView.setImageResource(R.drawable.play);
							((MainActivity)adapter.context).onPlayClicked(adapter.playingIndex);
							adapter.handler.removeCallbacks(adapter.resetRunnable);
						}
						playView.setTag("pause");
						playView.setImageResource(R.drawable.pause);
						((MainActivity)adapter.context).onPlayClicked(position);
						adapter.playingView = playView;
						adapter.playingIndex = position;
						// onPlayClicked is used both to start and to stop a row, and the reset
						// posted here calls it once more after delayMillis.
						adapter.handler.postDelayed(adapter.resetRunnable, delayMillis);
					} else {
						playView.setTag("play");
						playView.setImageResource(R.drawable.play);
						((MainActivity)adapter.context).onPlayClicked(position);
						adapter.playingView = null;
						adapter.playingIndex = -1;
						// Cancelling here keeps the pending reset from toggling playback again
						// after a manual stop.
						adapter.handler.removeCallbacks(adapter.resetRunnable);
					}
					Log.i("play", position + "");
				}
			}
		}
		return true;
	}
}
