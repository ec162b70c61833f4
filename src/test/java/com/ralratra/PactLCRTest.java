/*
 * Checks framing, reassembly across split reads, and rejection of a corrupted LRC.
 */
package com.ralratra;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PactLCRTest {

	PactLCR pact = new PactLCR();

	@Test
	public void makePackageFramesPayloadWithLrc() {
		// Three bytes of overhead: STX, ETX, and the LRC 0x08 from 'X' ^ 'S' ^ ETX.
		assertArrayEquals(new byte[] { 2, 'X', 'S', 3, 0x08 }, pact.makePackage("XS".getBytes(), 2));
	}

	@Test
	public void filterDropsNoiseJoinsSplitFrameAndPeelsIt() {
		byte[] payload = "XS01*".getBytes();
		byte[] frame = pact.makePackage(payload, payload.length);
		// Bytes 7 and 9 before STX are dropped, and the frame starts at the third byte.
		assertNull(pact.filterPackage(new byte[] { 7, 9, 2, 'X', 'S' }, 5));
		// The ETX after the first 2 bytes is stale.
		assertNull(pact.filterPackage(new byte[] { '0', '1', 3 }, 2));
		// The ETX arrives but the LRC doesn't, so there is no frame yet.
		assertNull(pact.filterPackage(new byte[] { '*', 3 }, 2));
		// frame[7] is the LRC of the 8-byte frame and completes it.
		byte[] joined = pact.filterPackage(new byte[] { frame[7] }, 1);
		assertArrayEquals(frame, joined);
		assertArrayEquals(payload, pact.peelPackage(joined, joined.length));
	}

	@Test
	public void peelDropsBadLrc() {
		byte[] frame = pact.makePackage("CD".getBytes(), 2);
		// Flipping one bit of the LRC byte makes the check fail.
		frame[4] ^= 1;
		assertNull(pact.peelPackage(frame, frame.length));
	}
}
