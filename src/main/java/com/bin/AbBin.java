/*
 * Parses one received command: setBuffer stores the payload, moves the read position past the two
 * command bytes and calls the subclass's analysis, which pulls its fields in order through
 * getString and NtoInteger. resposeConfirm then answers through the listener from setOnIOListener,
 * so that listener must be set first.
 */
package com.bin;

import com.io.OnIOListener;

import java.nio.charset.Charset;

/**
 * Reads the fields of one command's payload in order, starting just after its two command bytes.
 */
public abstract class AbBin {

	public String TAG;

	public String curCmd;

	private OnIOListener ioListener;

	private byte[] buffer;
	private int length;
	/** Where the next field starts. */
	private int index;

	public AbBin(String tag) {
		TAG = tag;
	}

	public void setOnIOListener(OnIOListener listener) {
		ioListener = listener;
	}

	public void setBuffer(String cmd, byte[] buffer, int length) {
		curCmd = cmd;
		this.buffer = buffer;
		this.length = length;
		// Each setBuffer starts again at 2, so fields read from an earlier command never shift the
		// next one.
		index = 2;
		analysis();
	}

	public abstract void analysis();

	/**
	 * The next n bytes as ASCII decimal digits; 0 when they hold none.
	 */
	public int NtoInteger(int n) {
		try {
			return Integer.parseInt(getString(n, "US-ASCII"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The next len bytes decoded in charset; a field that runs past the payload is cut at its end.
	 */
	public String getString(int len, String charset) {
		// Example: payload "XS09**" with index 4 and len 9 gives min(9, 2) = 2, so "**". A payload
		// shorter than 2 bytes gives a negative limit, clamped to 0, so the result is an empty
		// string.
		len = Math.max(0, Math.min(len, length - index));
		String s = new String(buffer, index, len, Charset.forName(charset));
		index += len;
		return s;
	}

	/**
	 * Answers the current command with its two command bytes as payload.
	 */
	public void resposeConfirm() {
		ioListener.onIoWrite(curCmd.getBytes(), 2);
	}
}
