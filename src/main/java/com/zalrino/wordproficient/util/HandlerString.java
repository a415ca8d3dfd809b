/*
 * Integer Message codes shared across the app; codes handled by the same Handler must stay
 * distinct.
 */
package com.zalrino.wordproficient.util;

public class HandlerString {
	public final static int EXIT_APPLICATION_PROCESS = 8388609;

	public static final int ZIPFINISH = 2;
	public static final int ZIPERROR = 34;
	public static final int UPDATAVERSION = 3;

	public static final int EDITION_CLOSE_ACTIVITY = 589874;
	public static final int FEEDBACK_THREAD = 589890;
}
