/*
 * Keeps the latest recording as samples and lets the user play or save it through VoiceEffects,
 * then applies a set-as choice on return from MoreListActivity. loadThread reads recordPath into
 * samples, and onPlayClicked and saveRecording both work from that array. saveRecording sets
 * savedPath, which updateRunnable passes on as songName and onResume later hands to RingtoneSaver
 * along with SoundChoice.
 */
package com.dravoria.voicechanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.looku.voicechanger2gdno.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {
	static Typeface typeface;
	static long baseTime;
	static boolean released;
	static boolean isSaving;
	static Thread loadThread;

	boolean isRecording;
	boolean loadStarted;
	String recordPath;
	AudioRecorder recorder;
	ImageView micButton;
	ImageView adView;
	TextView savedButton;
	TextView pressLabel;
	Chronometer timer;
	ListView listView;
	Animation fadeAnimation;
	RecordDialog savingDialog;
	final Handler uiHandler = new Handler();
	/**
	 * Written by loadThread and read on the UI thread, hence volatile; null until a recording has
	 * loaded.
	 */
	volatile short[] samples;
	AudioTrack track;
	String savedPath;
	List<String> imageUrls = new ArrayList<String>();
	/**
	 * Replaced whole by loadImages rather than filled in place, so a reader never sees a
	 * half-built list.
	 */
	volatile List<Bitmap> images = new ArrayList<Bitmap>();

	final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			// Clears isSaving only once the dialog is gone, then hands the saved file to
			// MoreListActivity as extra songName.
			savingDialog.dismiss();
			isSaving = false;
			startActivity(new Intent(MainActivity.this, MoreListActivity.class).putExtra("songName", savedPath));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		micButton = (ImageView) findViewById(R.id.mic_button);
		adView = (ImageView) findViewById(R.id.ad_view);
		savedButton = (TextView) findViewById(R.id.saved_button);
		pressLabel = (TextView) findViewById(R.id.press_label);
		timer = (Chronometer) findViewById(R.id.timer);
		listView = (ListView) findViewById(R.id.effect_list);
		typeface = Typeface.create("sans-serif", Typeface.BOLD);
		fadeAnimation = new AlphaAnimation(1f, 0.2f);
		fadeAnimation.setDuration(500);
		fadeAnimation.setRepeatMode(Animation.REVERSE);
		fadeAnimation.setRepeatCount(Animation.INFINITE);
		recordPath = new File(getFilesDir(), "record.wav").getPath();
		savingDialog = new RecordDialog(this);
		micButton.setOnTouchListener(new RecordToggleListener(this));
		listView.setAdapter(new EffectAdapter(this, getResources().getStringArray(R.array.effects)));
		// Created here but not started; it reads recordPath on its own thread rather than the UI
		// thread.
		loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				loadRecording(recordPath);
			}
		});
		new ProcessingTask(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (savedPath != null) {
			RingtoneSaver saver = new RingtoneSaver(this, savedPath);
			// 1, 3 and 4 match the ringtone, notification and alarm rows of MoreListActivity
			// counted from 1; 2, for keep, sets nothing.
			if (SoundChoice.selectedSound == 1) {
				saver.setAsRingtone();
			} else if (SoundChoice.selectedSound == 3) {
				saver.setAsNotification();
			} else if (SoundChoice.selectedSound == 4) {
				saver.setAsAlarm();
			}
		}
		// Reset on every resume so a choice is applied at most once.
		SoundChoice.selectedSound = 0;
	}

	@Override
	protected void onDestroy() {
		released = true;
		if (track != null) {
			onPlayClicked(-1);
		}
		super.onDestroy();
	}

	/** Loads the WAV recording at path into the samples that play and save use. */
	void loadRecording(String path) {
		try {
			samples = AudioRecorder.readWav(path);
		} catch (IOException e) {
			Log.e("load", e + "");
		}
	}

	void showVoicesView() {
		listView.setVisibility(View.VISIBLE);
	}

	void hideVoicesView() {
		listView.setVisibility(View.GONE);
	}

	/** Stops the sound that plays, or else plays the recording through the effect. */
	void onPlayClicked(int effect) {
		// A call while a track exists only stops it, whatever effect is passed, so the same call
		// toggles between play and stop.
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		} else if (samples != null && samples.length > 0) {
			// Effect 0 or any number outside 1 to 19 plays the recording unchanged.
			byte[] data = AudioRecorder.toBytes(VoiceEffects.apply(samples, effect));
			// MODE_STATIC with a buffer of exactly data.length bytes, so the whole effect is
			// written once before play; Fast, for example, halves 4410 samples to 2205, which is
			// 4410 bytes.
			track = new AudioTrack(AudioManager.STREAM_MUSIC, AudioRecorder.RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, data.length, AudioTrack.MODE_STATIC);
			track.write(data, 0, data.length);
			track.play();
		}
	}

	void saveRecording(int id, String label) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VoiceChanger");
		dir.mkdirs();
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		savedPath = new File(dir, "voice_changer_" + label + "_" + stamp + ".wav").getPath();
		try {
			// id - 100 is the effect number, so id 105 applies effect 5, and a label of Helium
			// gives a name of voice_changer_Helium_ followed by the date and time digits.
			AudioRecorder.writeWav(savedPath, AudioRecorder.toBytes(VoiceEffects.apply(samples, id - 100)));
		} catch (IOException e) {
			Log.e("save", e + "");
		}
	}

	boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Reads the config at the config_url setting: one image URL a line. */
	void fetchRemoteConfig() {
		try {
			// Blocks on network input, so it belongs on a background thread; lines are trimmed,
			// blank ones are skipped, and each call appends to imageUrls.
			InputStream in = new URL(getString(R.string.config_url)).openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.trim().length() > 0) {
					imageUrls.add(line.trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			Log.e("config", e + "");
		}
	}

	void loadImages() {
		List<Bitmap> loaded = new ArrayList<Bitmap>();
		for (String url : imageUrls) {
			try {
				InputStream in = new URL(url).openStream();
				// A response that does not decode gives null and is left out, so images can be
				// shorter than imageUrls.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (bitmap != null) {
					loaded.add(bitmap);
				}
			} catch (IOException e) {
				Log.e("image", url + " " + e);
			}
		}
		images = loaded;
	}

	void showAd() {
		// Read once so the check and the get see the same list; only the first image is shown.
		List<Bitmap> shown = images;
		if (!shown.isEmpty()) {
			adView.setImageBitmap(shown.get(0));
		}
	}
}
