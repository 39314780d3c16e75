/*
 * Builds one list row per effect label. Each row gets a fixed icon, the label text, and play and
 * save buttons whose touch listeners share this adapter's handler and playing state. A per-row
 * delay, scaled from the last recording's length in MainActivity.baseTime, tells the play listener
 * when to reset the row's button and tells the save listener when to post the activity's update.
 * The play listener and PlayResetRunnable read and write playingView, playingIndex and
 * resetRunnable, so starting a new row first stops the previous one.
 */
package com.dravoria.voicechanger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.looku.voicechanger2gdno.R;

public class EffectAdapter extends ArrayAdapter {
	final Context context;
	private final String[] labels;
	/**
	 * Bound to the looper of the thread that constructs the adapter; the play listener posts
	 * resetRunnable here and removes it again.
	 */
	Handler handler = new Handler();
	/**
	 * The play button now showing pause and its row position, set together by PlayTouchListener
	 * when a row starts playing.
	 */
	ImageView playingView = null;
	int playingIndex = -1;
	public final Runnable resetRunnable = new PlayResetRunnable(this);

	public EffectAdapter(Context context, String[] values) {
		super(context, R.layout.rowlayout, values);
		this.context = context;
		this.labels = values;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored. Each call therefore
		// makes fresh listeners and a fresh play button, even for a row whose older view is still
		// recorded as playing.
		final View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
		// The row's view id is its list position.
		rowView.setId(position);
		rowView.setBackgroundResource(R.drawable.color2);
		final ImageView iconView = (ImageView) rowView.findViewById(R.id.icon_view);
		final TextView textView = (TextView) rowView.findViewById(R.id.label);
		textView.setTextColor(Color.WHITE);
		textView.setTypeface(MainActivity.typeface);
		final ImageView saveView = (ImageView) rowView.findViewById(R.id.save_view);
		saveView.setImageResource(R.drawable.save);
		final String label = labels[position];
		// Delays are scaled from the recording length with integer math, multiplying before
		// dividing. For baseTime 9000 ms, position 4 gives 9000*3/5 = 5400, position 16 gives
		// 5000, position 8 gives 10000, position 10 gives 13500 and position 11 gives 4500.
		// Positions past 19 keep a delay of 0 and the layout's default icon.
		long delayMillis = 0;
		if(position == 0) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.normal);
		} else if(position == 1) {
			delayMillis = MainActivity.baseTime * 2;
			iconView.setImageResource(R.drawable.drunk);
		} else if(position == 2) {
			// Adds 3 ms rather than scaling, so 9000 becomes 9003.
			delayMillis = MainActivity.baseTime + 3L;
			iconView.setImageResource(R.drawable.cave);
		} else if(position == 3) {
			delayMillis = MainActivity.baseTime * 2L;
			iconView.setImageResource(R.drawable.monster);
		} else if(position == 4) {
			delayMillis = MainActivity.baseTime * 3/ 5;
			iconView.setImageResource(R.drawable.squirrel);
		} else if(position == 5) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.helium);
		} else if(position == 6) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.hexafloride);
		} else if(position == 7) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.smurf);
		} else if(position == 8) {
			delayMillis = MainActivity.baseTime * 10/ 9;
			iconView.setImageResource(R.drawable.robot);
		} else if(position == 9) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.chorus);
		} else if(position == 10) {
			delayMillis = MainActivity.baseTime * 3/ 2L;
			iconView.setImageResource(R.drawable.death);
		} else if(position == 11) {
			delayMillis = MainActivity.baseTime / 2L;
			iconView.setImageResource(R.drawable.fast);
		} else if(position == 12) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.backwards);
		} else if(position == 13) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.kid);
		} else if(position == 14) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.alien);
		} else if(position == 15) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.bathroom);
		} else if(position == 16) {
			delayMillis = MainActivity.baseTime * 5/ 9;
			iconView.setImageResource(R.drawable.bee);
		} else if(position == 17) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.oldradio);
		} else if(position == 18) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.underwater);
		} else if(position == 19) {
			delayMillis = MainActivity.baseTime;
			iconView.setImageResource(R.drawable.fan);
		}
		// The save listener later passes position + 100 and this label to saveRecording.
		saveView.setOnTouchListener(new SaveTouchListener(this, position, label, delayMillis));
		final ImageView playView = (ImageView) rowView.findViewById(R.id.play_view);
		playView.setImageResource(R.drawable.play);
		playView.setTag("play");
		playView.setOnTouchListener(new PlayTouchListener(this, playView, position, delayMillis));
		textView.setText(labels[position]);
		return rowView;
	}
}
