package com.braroren.roof.utils;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Class used to slow down the user interface when the server is too fast
 *
 */
public class WaitUtils {
	/**
	 * Sleeps only the shortfall, e.g. 500 minimum and 120 elapsed sleeps 380 ms.
	 */
	public static void waitMoreTimeThan(Logger logger, long elapsedTime, long timeMillis) {
		long remaining = timeMillis - elapsedTime;
		if(remaining > 0) {
			logger.debug("Sleeping for {} millis...", remaining);
			try {
				TimeUnit.MILLISECONDS.sleep(remaining);
			} catch (InterruptedException e) {
			}
		}
	}
}
