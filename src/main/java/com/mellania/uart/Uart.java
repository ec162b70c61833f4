/*
 * Java binding to the native uart_jni library, which is loaded once when the class initializes;
 * all four calls are synchronized on the instance.
 */
package com.mellania.uart;

public class Uart {
	static {
		System.loadLibrary("uart_jni");
	}

	public synchronized native int openUart(String dev, int baudrate);

	public synchronized native int closeUart(int fd);

	public synchronized native int readUart(int fd, byte[] buffer, int len);

	public synchronized native int writeUart(int fd, byte[] buffer, int len);
}
