/*
 * Starts saving a row's effect when its save button is released. It sets MainActivity.isSaving,
 * shows the saving dialog, asks the activity to save under position + 100 with the row's label,
 * and posts the activity's updateRunnable after the row's delay.
 */
package com.dravoria.voicechanger;

import android.view.MotionEvent;
import android.view.View;

class SaveTouchListener implements View.OnTouchListener {
	final EffectAdapter adapter;
	private final int position;
	private final String label;
	private final long delayMillis;

	SaveTouchListener(final EffectAdapter _adapter, int _position, final String _label, long _delayMillis) {
		adapter = _adapter;
		position = _position;
		label = _label;
		delayMillis = _delayMillis;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// While isSaving is set, taps do nothing. This listener only ever sets it.
				if (! MainActivity.isSaving)	{
					// When m.a() returns a positive value, d.a() is called instead and no save
					// starts.
					if (com.samsung.ui.m.a() > 0) {
						com.samsung.ui.d.a();
					} else {
						MainActivity.isSaving = true;
						((MainActivity) adapter.context).savingDialog.show();
						((MainActivity) adapter.context).saveRecording(position + 100, label);
						((MainActivity) adapter.context).uiHandler.postDelayed(((MainActivity) adapter.context).updateRunnable, delayMillis);
					}
				}
			}
		}
		return true;
	}
}
