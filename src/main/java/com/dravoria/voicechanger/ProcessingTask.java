/*
 * Runs network work off the UI thread. When the activity reports a network, doInBackground fetches
 * the remote config and then loads images; nothing else runs before or after.
 */
package com.dravoria.voicechanger;

import android.os.AsyncTask;

class ProcessingTask extends AsyncTask<Void, Void, Void> {
	final MainActivity activity;

	ProcessingTask(final MainActivity activity) {
		this.activity = activity;
	}
	
	protected Void process(Void... arg) {
		if (activity.isNetworkAvailable()) {
			activity.fetchRemoteConfig();
			activity.loadImages();
		}
		return null;
	}
	
	protected void finishProcessing(Void result) {
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Void doInBackground(Void... arg) {
		return process(arg);
	}
		
	@Override
	protected void onPostExecute(Void result) {
		finishProcessing(result);
	}
}
