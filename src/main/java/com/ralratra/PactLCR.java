/*
 * Frames outgoing payloads and rebuilds incoming ones from reads that may split a frame or add
 * noise around it: filterPackage scans for STX, collects bytes up to ETX and the LRC after it, and
 * returns the whole frame. peelPackage checks that frame and strips it back to the payload.
 */
package com.ralratra;

import java.util.Arrays;

/**
 * Frame: STX, payload, ETX, LRC; the LRC is the XOR of every byte after STX up to and including
 * ETX.
 */
public class PactLCR extends AbPact {

	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;

	public PactLCR() {
		super("PactLCR");
	}

	@Override
	public byte[] filterPackage(byte[] buffer, int length) {
		// Only the first length bytes are valid, and findTag looks through the whole array.
		byte[] data = Arrays.copyOf(buffer, length);
		if (isFindEtx) {
			// The LRC came in this read.
			addBuffer(data, 0, residueCopyLen);
			return copyNeedBuffer();
		}
		if (!isFindStx) {
			int stx = findTag(data, STX);
			if (stx < 0) {
				return null;
			}
			isFindStx = true;
			data = Arrays.copyOfRange(data, stx, length);
		}
		int etx = findTag(data, ETX);
		if (etx < 0) {
			addBuffer(data, 0, data.length);
			return null;
		}
		isFindEtx = true;
		// etx + 2 takes the ETX and the LRC byte after it. When the LRC hasn't arrived yet,
		// residueCopyLen stays above 0, and the isFindEtx branch finishes the frame on the next
		// read.
		addBuffer(data, 0, etx + 2);
		return residueCopyLen > 0 ? null : copyNeedBuffer();
	}

	@Override
	public byte[] makePackage(byte[] buffer, int length) {
		byte[] frame = new byte[length + 3];
		frame[0] = STX;
		System.arraycopy(buffer, 0, frame, 1, length);
		frame[length + 1] = ETX;
		// For payload "XS" the LRC is 0x58 ^ 0x53 ^ 0x03 = 0x08.
		frame[length + 2] = lrc(frame, length + 2);
		return frame;
	}

	@Override
	public byte[] peelPackage(byte[] buffer, int length) {
		if (length < 3 || buffer[0] != STX || buffer[length - 2] != ETX
				|| buffer[length - 1] != lrc(buffer, length - 1)) {
			log("--<< bad frame dropped >>--");
			return null;
		}
		return Arrays.copyOfRange(buffer, 1, length - 2);
	}

	@Override
	public void reset() {
		clearBuffer();
		residueCopyLen = 0;
	}

	/** XOR of the bytes from after STX up to end (exclusive). */
	private static byte lrc(byte[] frame, int end) {
		byte lrc = 0;
		for (int i = 1; i < end; i++) {
			lrc ^= frame[i];
		}
		return lrc;
	}
}
