/*
 * Stand-in for the old AdMob SDK's ad request, which no registry reachable here serves. An ad
 * service is not rebuilt: this holds only the members Main calls and requests no ad.
 */
package com.google.ads;

public class AdRequest {
	/** Names the emulator as a test device. */
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/** Nothing is requested, so the device is not recorded. */
	public void addTestDevice(String _device) {
	}
}
