/*
 * Handles a tap in the sound list by mapping the item id to SoundChoice.selectedSound and closing
 * the activity. Ids 0 to 3 give 1 to 4, every other id gives 5, and the toast is shown for every
 * id except 1.
 */
package com.dravoria.voicechanger;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class SoundSelectListener implements AdapterView.OnItemClickListener {
	final MoreListActivity activity;
	private final Toast toast;
	
	SoundSelectListener(final MoreListActivity activity, final Toast toast) {
		this.activity = activity;
		this.toast = toast;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
   	if (id == 0) {
   		SoundChoice.selectedSound = 1;
   	} else if (id == 1) {
   		SoundChoice.selectedSound = 2;
   	} else if (id == 2) {
   		SoundChoice.selectedSound = 3;
   	} else if (id == 3) {
   		SoundChoice.selectedSound = 4;
   	} else {
   		SoundChoice.selectedSound = 5;
   	}
	Log.i("songName", this.activity.songName);
	Log.i("id", id + "");
	activity.finish();
	if (id != 1) {
		this.toast.show();
	}
	}
}
