// Stand-in for the ad SDK's obfuscated class m, which ships only in its own build: no ad is ever pending.
package com.samsung.ui;

public class m {
	/** The number of ads waiting to be shown. */
	public static int a() {
		return 0;
	}
}
