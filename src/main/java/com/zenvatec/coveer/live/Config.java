/*
 * Holds fixed app-wide settings: an orientation value, filter and debug switches, a key string,
 * and a hint about changing encoding orientation.
 */
package com.zenvatec.coveer.live;

public class Config {

	public static final int SCREEN_ORIENTATION = 1;
	public static final boolean FILTER_ENABLED = false;
	public static final boolean DEBUG_MODE = false;

	public static final String EXTRA_KEY_PUB_URL = "pub_url";

	public static final String HINT_ENCODING_ORIENTATION_CHANGED = "Encoding orientation had been changed. " +
			"Stop streaming first and restart streaming will take effect";

}
