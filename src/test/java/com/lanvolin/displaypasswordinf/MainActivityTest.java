/*
 * Runs the app against a socat pty pair: the app opens one end as its display port, and the test
 * plays the keypad on the other. It sends LRC frames and checks the confirmation frame, the text
 * view and EchoPasswordBin's state. The second test exercises Uart directly on a plain pty pair.
 */
package com.lanvolin.displaypasswordinf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bin.EchoPasswordBin;
import com.mellania.uart.Uart;
import com.platform.DisplayPassword;
import com.ralratra.PactLCR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** The app as Android starts it, with socat's pty pair as the keypad's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static Process socat(String port, String peer) throws Exception {
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
				"pty,raw,echo=0,link=" + peer).inheritIO().start();
		// socat creates the links asynchronously, and opening them before they exist would fail,
		// so this polls every 20 ms until both appear.
		while (!new File(port).exists() || !new File(peer).exists()) {
			Thread.sleep(20);
		}
		return socat;
	}

	FileInputStream fromApp;
	FileOutputStream toApp;

	static byte[] frame(String payload) throws Exception {
		byte[] bytes = payload.getBytes("GB18030");
		return new PactLCR().makePackage(bytes, bytes.length);
	}

	/** Sends a frame as the keypad and returns the app's reply, empty when none comes in 1 s. */
	byte[] send(String payload) throws Exception {
		toApp.write(frame(payload));
		// Five bytes is the smallest reply: STX, two command bytes, ETX and LRC.
		for (int i = 0; i < 50 && fromApp.available() < 5; i++) {
			Thread.sleep(20);
		}
		// Runs the UI work the app posted to the main looper, so visibility and text are current
		// for the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		byte[] reply = new byte[fromApp.available()];
		fromApp.read(reply);
		return reply;
	}

	@Test
	public void keypadOpensShowsAndClosesThePasswordBox() throws Exception {
		new DisplayPassword(null); // without the port
		// The app's port path becomes one pty, and target/keypad is the test's end.
		Process keypad = socat(DisplayPassword.SERIAL_3188_5167_Display, "target/keypad");
		try {
			MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(View.GONE, app.textView.getVisibility());
			assertTrue(app.onCreateOptionsMenu(new RoboMenu(app)));
			fromApp = new FileInputStream("target/keypad");
			toApp = new FileOutputStream("target/keypad");

			// An unknown command and a one-byte payload both get no confirmation.
			assertEquals(0, send("ZZ").length);
			assertEquals(0, send("D").length);

			// Four ASCII digits give the title's byte length, and 密码 is 4 bytes in GB18030. The
			// reply is the command echoed back as a frame by resposeConfirm.
			assertArrayEquals(frame("DD"), send("DD0004密码"));
			assertEquals(View.VISIBLE, app.textView.getVisibility());
			assertEquals("密码", EchoPasswordBin.getInstance().getTitle());

			assertArrayEquals(frame("XS"), send("XS03***"));
			assertEquals("***", app.textView.getText().toString());
			assertEquals("***", EchoPasswordBin.getInstance().getMsg());

			assertArrayEquals(frame("CD"), send("CD"));
			assertEquals(View.GONE, app.textView.getVisibility());
			assertNull(EchoPasswordBin.getInstance().getMsg());

			// A recreated activity takes over the listener.
			MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
			// A zero-length title still shows the box, but only on the newer activity.
			assertArrayEquals(frame("DD"), send("DD0000"));
			assertEquals(View.GONE, app.textView.getVisibility());
			assertEquals(View.VISIBLE, second.textView.getVisibility());
		} finally {
			keypad.destroy();
		}
	}

	@Test
	public void uartOpensReadsWritesAndCloses() throws Exception {
		Process pair = socat("target/a", "target/b");
		try {
			Uart uart = new Uart();
			int a = uart.openUart("target/a", 9600);
			int b = uart.openUart("target/b", 9600);
			assertEquals(2, uart.writeUart(a, "hi".getBytes(), 2));
			byte[] buffer = new byte[8];
			int count = 0;
			// readUart returns 0 when nothing arrived in time, so this retries up to 20 times.
			for (int i = 0; i < 20 && count == 0; i++) {
				count = uart.readUart(b, buffer, buffer.length);
			}
			assertEquals("hi", new String(buffer, 0, count));
			assertEquals(0, uart.readUart(b, buffer, buffer.length));
			assertEquals(0, uart.closeUart(a));
			assertEquals(0, uart.closeUart(b));
			// Opening fails with a negative result for a missing path, and also for a rate of
			// 1234.
			assertTrue(uart.openUart("target/none", 9600) < 0);
			assertTrue(uart.openUart("target/b", 1234) < 0);
		} finally {
			pair.destroy();
		}
	}
}
