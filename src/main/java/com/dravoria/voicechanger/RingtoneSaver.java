/*
 * Registers a recording file in the media store and makes it the device's default ringtone,
 * notification or alarm sound. The constructor builds the title from the file name. setAsType
 * replaces any media entry with the same path, inserts a new one flagged for the chosen type, and
 * hands the new uri to RingtoneManager.
 */
package com.dravoria.voicechanger;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.looku.voicechanger2gdno.R;

import java.io.File;

public class RingtoneSaver {
	Context context;
	ContentResolver resolver;
	String path;
	String title;
	File file;

	public RingtoneSaver(Context context, String path) {
		this.context = context;
		this.resolver = context.getContentResolver();
		this.path = path;
		String[] parts = path.split("/");
		this.title = parts[parts.length - 1];
		// The file name must split into at least four parts on underscores, or the constructor
		// throws. Only the first four parts are kept, so rec_a_b_c_d.wav gives the title
		// rec_a_b_c.
		parts = this.title.split("_");
		this.title = parts[0] + "_" + parts[1] + "_" + parts[2] + "_" + parts[3];
		this.file = new File(path);
	}

	public void setAsAlarm() {
		this.setAsType(RingtoneManager.TYPE_ALARM);
	}

	public void setAsType(int type) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
		// The size is read when the method is called; a missing file gives 0.
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
		// Any type other than ringtone or notification is flagged as an alarm.
		boolean isRingtone = false, isNotification = false, isAlarm = false;
		if (type == RingtoneManager.TYPE_RINGTONE) {
			isRingtone = true;
		} else if (type == RingtoneManager.TYPE_NOTIFICATION) {
			isNotification = true;
		} else {
			isAlarm = true;
		}
		values.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
		values.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		final Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// Deleting by path first stops repeated saves of the same file from adding duplicate
		// entries.
		resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
		final Uri newUri = resolver.insert(uri, values);

		// A failure to add the media entry or to set the default is shown; an added entry stays.
		try {
			// A null uri would clear the user's default sound.
			if (newUri == null) {
				throw new IllegalStateException("media entry not added");
			}
			RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri);
		} catch (Throwable t) {
			Toast.makeText(context, R.string.not_set, Toast.LENGTH_LONG).show();
		}
	}

	public void setAsNotification() {
		this.setAsType(RingtoneManager.TYPE_NOTIFICATION);
	}

	public void setAsRingtone() {
		this.setAsType(RingtoneManager.TYPE_RINGTONE);
	}
}
