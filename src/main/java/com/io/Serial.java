/*
 * Wraps Uart for one device: open starts a daemon thread that loops on readUart and passes each
 * non-empty chunk to the listener, while setSendBuffer writes from the caller's thread. The
 * listener must be set before open. It gets the same 1024-byte buffer on every read, so it has to
 * use or copy the bytes before returning.
 */
package com.io;

import android.util.Log;

import com.mellania.uart.Uart;

/**
 * A serial port through Uart: a thread hands each read to onIoRead, setSendBuffer writes.
 */
public class Serial {

	private static final String TAG = "Serial";

	private final Uart uart = new Uart();
	private final String dev;
	private final int baud;
	private OnIOListener listener;
	private int fd = -1;

	public Serial(String dev, int baud) {
		this.dev = dev;
		this.baud = baud;
	}

	public void setOnIOReadListener(OnIOListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens the port and starts reading; when it can't be opened, logs that and goes on without it.
	 */
	public void open() {
		fd = uart.openUart(dev, baud);
		if (fd < 0) {
			Log.e(TAG, "cannot open " + dev);
			return;
		}
		Thread reader = new Thread("Serial " + dev) {
			public void run() {
				byte[] buffer = new byte[1024];
				int count;
				// Reads come back after a short time with no bytes, so writes get their turn.
				while ((count = uart.readUart(fd, buffer, buffer.length)) >= 0) {
					if (count > 0) {
						listener.onIoRead(buffer, count);
					}
				}
				// A negative count ends the loop and closes the port, and no further reads reach
				// the listener.
				Log.e(TAG, "read failed, closing " + dev);
				uart.closeUart(fd);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public void setSendBuffer(byte[] buffer, int count) {
		uart.writeUart(fd, buffer, count);
	}
}
