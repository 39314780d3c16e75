/*
 * Captures microphone audio on a background thread into an in-memory byte buffer and writes it out
 * as a WAV file when recording ends; the static helpers convert samples to bytes and read and
 * write that WAV form. Calls must come as setOutputFile and prepare, then start, stop and release,
 * since start needs the AudioRecord from prepare and stop writes to the path set earlier.
 */
package com.dravoria.voicechanger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records 16-bit mono PCM at 44100 Hz and writes it as a WAV file on stop. Holds the app's one WAV
 * reader and writer.
 */
public class AudioRecorder {
	static final int RATE = 44100;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private volatile boolean recording;
	private AudioRecord record;
	private Thread reader;
	private String path;

	/** Only uncompressed PCM is recorded: the app passes false. */
	public static AudioRecorder getInstance(boolean compressed) {
		return new AudioRecorder();
	}

	public void setOutputFile(String path) {
		this.path = path;
	}

	public void prepare() {
		// Uses the device minimum but never less than 4096 bytes, the size of each read in start.
		int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
	}

	public void start() {
		// Set before the thread starts so its loop runs; reads that return 0 or an error code add
		// nothing to data.
		recording = true;
		record.startRecording();
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[4096];
				while (recording) {
					int n = record.read(buffer, 0, buffer.length);
					if (n > 0) {
						data.write(buffer, 0, n);
					}
				}
			}
		});
		reader.start();
	}

	public void stop() {
		recording = false;
		try {
			// Joining first makes sure the last read is in data before it is copied; any failure
			// is only logged and leaves no file.
			reader.join();
			record.stop();
			writeWav(path, data.toByteArray());
		} catch (InterruptedException | IOException e) {
			Log.e("recorder", e + "");
		}
	}

	public void release() {
		record.release();
	}

	static byte[] toBytes(short[] samples) {
		ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		buffer.asShortBuffer().put(samples);
		return buffer.array();
	}

	/** Writes the 44-byte header of a 16-bit mono WAV, then the little-endian samples. */
	static void writeWav(String path, byte[] pcm) throws IOException {
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts every byte after its own 8, so 8820 bytes of samples give 36 + 8820
		// = 8856.
		header.put("RIFF".getBytes("US-ASCII")).putInt(36 + pcm.length).put("WAVEfmt ".getBytes("US-ASCII"));
		header.putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2);
		header.putShort((short) 2).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(pcm.length);
		OutputStream out = new FileOutputStream(path);
		out.write(header.array());
		out.write(pcm);
		out.close();
	}

	static short[] readWav(String path) throws IOException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		byte[] bytes = new byte[(int) file.length()];
		file.readFully(bytes);
		file.close();
		short[] samples = new short[(bytes.length - 44) / 2];
		// The header is skipped unread, so rate and channels are taken as RATE and mono; an odd
		// last byte is dropped, and a file of 8864 bytes gives 4410 samples.
		ByteBuffer.wrap(bytes, 44, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		return samples;
	}
}
