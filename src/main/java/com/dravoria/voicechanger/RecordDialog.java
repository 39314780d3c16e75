/*
 * Wraps a Dialog with no title and a transparent window background that shows the
 * recordsound_dialog layout. The activity passed in must be a MainActivity, or the cast in the
 * constructor throws. show makes the dialog non-cancelable, so dismiss is the way to close it.
 */
package com.dravoria.voicechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import com.looku.voicechanger2gdno.R;

public class RecordDialog {
	MainActivity activity;
	Context context;
	Dialog dialog;
    ViewGroup contentView;
   
    public RecordDialog(Activity activity){
		this.activity = (MainActivity) activity;
		this.context = activity.getApplicationContext();
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	
		contentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.recordsound_dialog, null);		
		dialog.setContentView(contentView);
	}

	public void dismiss() {
		dialog.dismiss();
	}
	
	public void show() {
		dialog.setCancelable(false);
		dialog.show();
	}
}
