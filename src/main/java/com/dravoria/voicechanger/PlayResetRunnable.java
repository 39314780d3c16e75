/*
 * Runs when a playing row's delay runs out. Unless MainActivity.released is set, it puts that
 * button back to play, toggles the row through onPlayClicked and clears the adapter's playing
 * view.
 */
package com.dravoria.voicechanger;

import com.looku.voicechanger2gdno.R;

class PlayResetRunnable implements Runnable {
	final EffectAdapter adapter;

	PlayResetRunnable(final EffectAdapter _adapter) {
		adapter = _adapter;
	}

	@Override
	public void run() {
		if (!MainActivity.released) {
			adapter.playingView.setTag("play");
			adapter.playingView.setImageResource(R.drawable.play);
			((MainActivity) adapter.context).onPlayClicked(adapter.playingIndex);
			adapter.playingView = null;
		}
	}
}
