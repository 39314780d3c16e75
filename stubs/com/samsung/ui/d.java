// Stand-in for the ad SDK's obfuscated class d, which ships only in its own build: it shows nothing.
package com.samsung.ui;

public class d {
	/** Shows a pending ad. */
	public static void a() {
	}
}
