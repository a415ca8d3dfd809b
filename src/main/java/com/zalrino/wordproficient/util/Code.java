/*
 * Builds a four-character code from ten digits and 26 lower-case letters. Each character has 36
 * choices, giving 36^4 = 1,679,616 possible codes.
 */
package com.zalrino.wordproficient.util;

import java.util.Random;

/**
 * 生成短信验证码。
 */
public class Code {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

	/**
	 * @return 4 random digits and letters; ResetpasswordActivity compares them ignoring case
	 */
	public static String createCode() {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
