/*
 * Feeds raw payloads straight into EchoPasswordBin to check how short or non-numeric fields are
 * parsed.
 */
package com.bin;

import static org.junit.Assert.*;

import com.io.OnIOListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EchoPasswordBinTest {

	EchoPasswordBin bin = new EchoPasswordBin();

	void send(String payload) {
		bin.setOnPasswordListener((type, msg) -> {
		});
		bin.setOnIOListener(new OnIOListener() {
			public void onIoWrite(byte[] buffer, int count) {
			}

			public void onIoRead(byte[] buffer, int count) {
			}
		});
		// The first two characters become the command. String length equals the byte count only
		// for single-byte text like these.
		bin.setBuffer(payload.substring(0, 2), payload.getBytes(), payload.length());
	}

	@Test
	public void fieldsPastThePayloadOrWithoutDigitsDoNotThrow() {
		send("XS09**");
		assertEquals("**", bin.getMsg());
		send("DDab");
		assertEquals("", bin.getTitle());
	}
}
