/*
 * Static, so the choice outlives the activity that set it.
 */
package com.dravoria.voicechanger;

/** The set-as choice made in MoreListActivity; MainActivity.onResume applies it and sets it to 0. */
class SoundChoice {
	static int selectedSound;
}
