/*
 * Drives MainActivity and MoreListActivity under Robolectric, feeding the recorder fixed samples
 * and capturing what AudioTrack plays. AsyncTasks run inline and the main looper clock is advanced
 * by hand, so recording length, play resets and the save delay are all timed against
 * MainActivity.baseTime. Static flags such as isSaving are reset in start so that no test inherits
 * another's state.
 */
package com.dravoria.voicechanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.looku.voicechanger2gdno.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * 4410 samples, a tenth of a second at 44100 Hz.
	 */
	private final short[] fed = new short[4410];
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// Static, so a value left by an earlier test would otherwise carry over.
		MainActivity.isSaving = false;
		for (int i = 0; i < fed.length; i++) {
			// Runs from -15000 to 15863 in steps of 7, so every sample fits in a short and each is
			// distinct.
			fed[i] = (short) (i * 7 - 15000);
		}
		// AsyncTasks run inline, so ProcessingTask has finished by the time setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Collects the bytes written to any AudioTrack, in write order.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private View row(int position) {
		return activity.listView.getAdapter().getView(position, null, activity.listView);
	}

	/** Records the fed samples for two seconds through taps on the mic. */
	private void record() throws Exception {
		ByteBuffer source = ByteBuffer.wrap(AudioRecorder.toBytes(fed));
		CountDownLatch drained = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Hands out the fed bytes until none remain, then returns 0 and releases the
				// latch; the recorder skips zero-length reads.
				int n = Math.min(size, source.remaining());
				source.get(data, offset, n);
				if (n == 0) {
					drained.countDown();
				}
				return n;
			}
		});
		tap(activity.micButton);
		// Waiting here makes sure every fed sample was read before the second tap.
		drained.await();
		// The two seconds advanced here are what baseTime later reflects, within 100 ms.
		idle(2000);
		tap(activity.micButton);
		// Joining loadThread waits until the recording has been read into samples.
		MainActivity.loadThread.join();
	}

	@Test
	public void startShowsTheTwentyEffectRows() {
		// The effect list stays hidden until a recording exists.
		assertEquals(View.GONE, activity.listView.getVisibility());
		activity.showVoicesView();
		String[] labels = "Normal,Drunk,Cave,Monster,Squirrel,Helium,Hexafluoride,Smurf,Robot,Chorus,Death,Fast,Backwards,Kid,Alien,Bathroom,Bee,Old radio,Underwater,Fan".split(",");
		String[] icons = "normal drunk cave monster squirrel helium hexafloride smurf robot chorus death fast backwards kid alien bathroom bee oldradio underwater fan".split(" ");
		assertEquals(20, activity.listView.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			View row = row(i);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.label)).getText().toString());
			assertEquals(activity.getResources().getIdentifier(icons[i], "drawable", "com.looku.voicechanger2gdno"),
					shadowOf(((ImageView) row.findViewById(R.id.icon_view)).getDrawable()).getCreatedFromResId());
			// Every row starts in the play state, marked by its tag.
			assertEquals("play", row.findViewById(R.id.play_view).getTag());
		}
	}

	@Test
	public void recordWritesTheFedSamples() throws Exception {
		record();
		assertEquals(2000, MainActivity.baseTime, 100);
		assertArrayEquals(fed, AudioRecorder.readWav(activity.recordPath));
		assertArrayEquals(fed, activity.samples);
		assertEquals(View.VISIBLE, activity.listView.getVisibility());
	}

	@Test
	public void playTogglesAndResetsAfterTheDelay() throws Exception {
		record();
		ImageView fast = (ImageView) row(11).findViewById(R.id.play_view);
		tap(fast);
		// Fast is speed 2, so 4410 samples become 2205, which is 4410 bytes.
		assertEquals(fed.length, played.size());
		played.reset();
		assertEquals("pause", fast.getTag());
		ImageView backwards = (ImageView) row(12).findViewById(R.id.play_view);
		// Tapping another row stops the first, flips its tag back and plays this one.
		tap(backwards);
		assertEquals("play", fast.getTag());
		short[] reversed = new short[fed.length];
		for (int i = 0; i < fed.length; i++) {
			reversed[i] = fed[fed.length - 1 - i];
		}
		assertArrayEquals(AudioRecorder.toBytes(reversed), played.toByteArray());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, activity.track.getPlayState());
		// One millisecond past baseTime the play ends by itself: the tag resets and the track is
		// released.
		idle(MainActivity.baseTime + 1);
		assertEquals("play", backwards.getTag());
		assertNull(activity.track);
		tap(fast);
		// A fresh view of row 11 is tapped; the old view must then read play while a track still
		// exists, and that track is released after baseTime.
		tap(row(11).findViewById(R.id.play_view));
		assertEquals("play", fast.getTag());
		assertNotNull(activity.track);
		idle(MainActivity.baseTime);
		assertNull(activity.track);
	}

	@Test
	public void effectLengthsFollowTheRowDelays() {
		short[] in = new short[44100];
		for (int i = 0; i < in.length; i++) {
			in[i] = (short) (10000 * Math.sin(i / 10.0));
		}
		assertEquals(in.length * 2, VoiceEffects.apply(in, 1).length);
		// 26460 samples, since 44100 / (5/3) rounds to 26460.
		assertEquals(in.length * 3 / 5, VoiceEffects.apply(in, 4).length);
		assertEquals(in.length * 5 / 9, VoiceEffects.apply(in, 16).length);
		short[] helium = VoiceEffects.apply(in, 5);
		assertEquals(in.length, helium.length);
		// Pitch keeps the length but must change the samples.
		assertFalse(Arrays.equals(in, helium));
	}

	@Test
	public void saveWritesTheEffectAndOpensTheSetAsList() throws Exception {
		record();
		View save = row(5).findViewById(R.id.save_view);
		// Row 5 is Helium, so the file must hold effect 5 and carry Helium in its name.
		tap(save);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VoiceChanger");
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("voice_changer_Helium_\\d{8}_\\d{6}\\.wav"));
		assertArrayEquals(VoiceEffects.apply(fed, 5), AudioRecorder.readWav(files[0].getPath()));
		idle(1000);
		// A second save one second later, still inside baseTime, must write no new file.
		tap(save);
		assertEquals(1, dir.listFiles().length);
		// After baseTime the dialog closes, isSaving clears, and the set-as list opens with the
		// saved path.
		idle(MainActivity.baseTime);
		assertFalse(dialog.isShowing());
		assertFalse(MainActivity.isSaving);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(files[0].getPath(), next.getStringExtra("songName"));
	}

	@Test
	public void setAsRingtoneAppliesOnResume() throws Exception {
		// The in-memory MediaProvider is registered as the media authority, so inserted rows can
		// be checked by id.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		record();
		tap(row(0).findViewById(R.id.save_view));
		idle(MainActivity.baseTime);
		Intent next = shadowOf(activity).getNextStartedActivity();
		MoreListActivity list = Robolectric.buildActivity(MoreListActivity.class, next).setup().get();
		ListView listView = list.getListView();
		assertEquals(4, listView.getAdapter().getCount());
		assertEquals("Ringtone", ((EffectItem) listView.getAdapter().getItem(0)).getName());
		// Position 0 is Ringtone; the click finishes the list and shows the done toast.
		shadowOf(listView).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming runs onResume, which applies the choice; the first inserted row has
		// id 1.
		controller.pause().resume();
		String ringtone = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
		assertTrue(ringtone, ringtone.endsWith("/audio/media/1"));
		String name = new File(next.getStringExtra("songName")).getName();
		// The title is the file name cut at its last underscore, which drops the time and the
		// .wav.
		assertEquals(name.substring(0, name.lastIndexOf('_')), media.rows.get(1L).getAsString("title"));
		assertEquals("Voice Changer", media.rows.get(1L).getAsString("artist"));

		MoreListActivity keep = Robolectric.buildActivity(MoreListActivity.class, next).setup().get();
		shadowOf(keep.getListView()).performItemClick(1);
		// Still one toast overall, so keep shows none.
		assertEquals(1, ShadowToast.shownToastCount());
		controller.pause().resume();
		assertEquals(1, media.rows.size());
		assertEquals(ringtone, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
		// From here on every insert fails, so choosing Ringtone again must leave the setting alone
		// and report Sound not set.
		Robolectric.setupContentProvider(Refusing.class, "media");
		shadowOf(keep.getListView()).performItemClick(0);
		controller.pause().resume();
		assertEquals(ringtone, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
		assertEquals("Sound not set", ShadowToast.getTextOfLatestToast());
	}

	public static class Refusing extends MediaProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns null for every insert, so no row is ever stored.
			return null;
		}
	}

	@Test
	public void processingTaskLoadsTheConfigImagesOnlyWithANetwork() throws Exception {
		URL config = new URL(activity.getString(R.string.config_url));
		AtomicInteger requests = new AtomicInteger();
		// Listens on the port of the config URL so that the activity's fetch reaches this server.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", config.getPort()), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			// The config lists two image URLs with a blank line between them, which must be
			// skipped; any other path is served from the drawable folder.
			byte[] body = path.equals(config.getPath())
					? ("http://localhost:" + config.getPort() + "/mic.png\n\nhttp://localhost:" + config.getPort() + "/play.png\n").getBytes()
					: Files.readAllBytes(new File("src/main/res/drawable" + path).toPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(3, requests.get());
			assertEquals(2, activity.images.size());
			tap(activity.micButton);
			// Tapping the mic shows the first loaded image in the ad view.
			assertSame(activity.images.get(0), ((BitmapDrawable) activity.adView.getDrawable()).getBitmap());
			tap(activity.micButton);

			shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			// Without an active network no request is made and no image loads.
			assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().images.isEmpty());
			assertEquals(3, requests.get());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
