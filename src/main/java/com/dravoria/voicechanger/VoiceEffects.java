/*
 * Turns the samples into doubles, runs one effect on them, then rounds and clamps each value back
 * into the short range, so loud sums saturate instead of wrapping. Echo and modulate change the
 * array in place, while speed and pitch return a new one.
 */
package com.dravoria.voicechanger;

/**
 * The 20 effects, in EffectAdapter's row order, on 16-bit mono samples at 44100 Hz. A speed s
 * resamples n samples to n/s, matching the row's delay; the other effects keep the length.
 */
class VoiceEffects {
	static short[] apply(short[] in, int effect) {
		double[] x = new double[in.length];
		for (int i = 0; i < in.length; i++) {
			x[i] = in[i];
		}
		switch (effect) {
			case 1: x = echo(speed(x, 0.5), 150, 0.5); break;
			case 2: x = echo(x, 250, 0.5); break;
			case 3: x = speed(x, 0.5); break;
			case 4: x = speed(x, 5 / 3.0); break;
			case 5: x = pitch(x, 1.5); break;
			case 6: x = pitch(x, 0.6); break;
			case 7: x = pitch(x, 2); break;
			case 8: x = echo(speed(x, 0.9), 10, 0.7); break;
			case 9:
				// The delays read this untouched copy, 882 and 1764 samples back, so each voice
				// adds only the dry signal.
				double[] dry = x.clone();
				for (int i = 0; i < x.length; i++) {
					x[i] += (i >= ms(20) ? dry[i - ms(20)] : 0) + (i >= ms(40) ? dry[i - ms(40)] : 0);
				}
				break;
			case 10: x = speed(x, 2 / 3.0); break;
			case 11: x = speed(x, 2); break;
			case 12:
				for (int i = 0; i < x.length; i++) {
					// Reads from in, since reversing x in place would overwrite samples not yet
					// read.
					x[i] = in[in.length - 1 - i];
				}
				break;
			case 13: x = pitch(x, 1.3); break;
			case 14: x = modulate(x, 150, 0); break;
			case 15: x = echo(x, 50, 0.6); break;
			case 16: x = speed(x, 1.8); break;
			case 17:
				for (int i = 0; i < x.length; i++) {
					// Clips to plus or minus 8192, then triples, so peaks reach 24576.
					x[i] = 3 * Math.max(-8192, Math.min(8192, x[i]));
				}
				break;
			case 18:
				double y = 0;
				for (int i = 0; i < x.length; i++) {
					// A one-pole low-pass: y moves 5 percent of the way toward each sample.
					y += 0.05 * (x[i] - y);
					x[i] = y;
				}
				break;
			case 19: x = modulate(x, 12, 1); break;
			default: break;
		}
		short[] out = new short[x.length];
		for (int i = 0; i < x.length; i++) {
			out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(x[i])));
		}
		return out;
	}

	private static int ms(int millis) {
		return AudioRecorder.RATE * millis / 1000;
	}

	private static double[] speed(double[] x, double s) {
		double[] out = new double[(int) Math.round(x.length / s)];
		for (int i = 0; i < out.length; i++) {
			// Takes the nearest earlier sample; s = 5/3 turns 44100 samples into 26460.
			out[i] = x[Math.min((int) (i * s), x.length - 1)];
		}
		return out;
	}

	/** Same-length grains of 2048 samples, each read at p times the rate. */
	private static double[] pitch(double[] x, double p) {
		double[] out = new double[x.length];
		for (int start = 0; start < x.length; start += 2048) {
			int grain = Math.min(2048, x.length - start);
			for (int j = 0; j < grain; j++) {
				// The % wraps each read inside the grain, so p = 2 plays each grain twice at
				// double speed; 44100 samples end with a grain of 1092.
				out[start + j] = x[start + (int) (j * p) % grain];
			}
		}
		return out;
	}

	private static double[] echo(double[] x, int millis, double feedback) {
		for (int i = ms(millis); i < x.length; i++) {
			// Reads samples it has already changed, so each echo repeats, fading by feedback each
			// time.
			x[i] += feedback * x[i - ms(millis)];
		}
		return x;
	}

	/** Multiplies by a sine of hz: around 0 it is a ring modulation, around 1 a tremolo. */
	private static double[] modulate(double[] x, double hz, double offset) {
		for (int i = 0; i < x.length; i++) {
			x[i] *= (offset + Math.sin(2 * Math.PI * hz * i / AudioRecorder.RATE)) / (1 + offset);
		}
		return x;
	}
}
