/*
 * Copies the first n bytes of an array, refusing null or too-short input.
 */
package com.util;

import java.util.Arrays;

public class Util {

	/**
	 * The first n bytes of buffer as a new array, or null when buffer is null or shorter than n.
	 */
	public static byte[] filterBuffer(int n, byte[] buffer) {
		if (buffer == null || buffer.length < n) {
			return null;
		}
		return Arrays.copyOf(buffer, n);
	}
}
