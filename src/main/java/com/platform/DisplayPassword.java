/*
 * Bridges a serial display port to the UI. PactLCR unwraps the bytes read from the port, and the
 * two-byte command is matched and handed to the shared EchoPasswordBin. The bin's password events
 * travel through a Handler to the OnEchoListener. Replies from the bin come back through
 * onIoWrite, are wrapped by PactLCR and queued on the same port.
 */
package com.platform;

import android.os.Handler;
import android.os.Message;

import com.bin.EchoPasswordBin;
import com.bin.OnPasswordListener;
import com.io.OnIOListener;
import com.io.Serial;
import com.ralratra.PactLCR;
import com.util.Util;

import java.util.Arrays;

public class DisplayPassword implements OnIOListener {

	private OnEchoListener echoListener;
	private PactLCR pactLCR;
	public static final String SERIAL_3188_5167_Display = "/dev/ttySWK1";
	public static final int DEVICE_BAUD = 9600;
	private Serial serial;

	private static DisplayPassword displayPassword;

	public static void create(OnEchoListener echoListener) {
		// The serial port is opened only once; later calls hand over their listener.
		if (displayPassword == null) {
			displayPassword = new DisplayPassword(echoListener);
		}
		displayPassword.echoListener = echoListener;
	}

	public DisplayPassword(OnEchoListener echoListener) {
		this.echoListener = echoListener;
		pactLCR = new PactLCR();
		// The port is opened here in the constructor, so building another instance directly would
		// open the device a second time.
		serial = new Serial(SERIAL_3188_5167_Display, DEVICE_BAUD);
		serial.setOnIOReadListener(this);
		serial.open();
	}

	@Override
	public void onIoRead(byte[] buffer, int count) {
		// Data passes two stages, filterPackage and then peelPackage; a null from either one drops
		// the read.
		buffer = pactLCR.filterPackage(buffer, count);
		if (buffer != null) {
			buffer = pactLCR.peelPackage(buffer, buffer.length);
			if (buffer != null) {
				String curCmd = null;
				// Util.filterBuffer(2, buffer) supplies the command bytes; anything other than DD,
				// CD or XS is ignored.
				byte[] cmd = Util.filterBuffer(2, buffer);
				if (cmd == null)
					return;
				if (Arrays.equals(cmd, "DD".getBytes())) {
					curCmd = "DD";
				} else if (Arrays.equals(cmd, "CD".getBytes())) {
					curCmd = "CD";
				} else if (Arrays.equals(cmd, "XS".getBytes())) {
					curCmd = "XS";
				} else {
					return;
				}
				// The listeners are reassigned on every accepted command, before the payload is
				// handed to the bin.
				EchoPasswordBin echoPasswordBin = EchoPasswordBin.getInstance();
				echoPasswordBin.setOnPasswordListener(onPasswordListener);
				echoPasswordBin.setOnIOListener(this);
				echoPasswordBin.setBuffer(curCmd, buffer, buffer.length);
			}
		}
	}

	@Override
	public void onIoWrite(byte[] buffer, int count) {
		byte[] txBuffer = pactLCR.makePackage(buffer, count);
		serial.setSendBuffer(txBuffer, txBuffer.length);
	}

	private OnPasswordListener onPasswordListener = new OnPasswordListener() {

		@Override
		public void onPassword(int type, String msg) {
			// The type code travels in what, and the text travels in obj, which is null for DD and
			// CD.
			Message message = new Message();
			message.what = type;
			message.obj = msg;
			handler.sendMessage(message);
		}
	};

	/**
	 * A Handler built without a Looper binds to the thread that constructs this object, so
	 * echoListener calls run there rather than on the thread that reports onPassword.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OnPasswordListener.TYPE_DD:
				if (echoListener != null)
					echoListener.openTextBox();
				break;

			case OnPasswordListener.TYPE_XS:
				if (echoListener != null)
					echoListener.echoPassword((String) msg.obj);
				break;

			case OnPasswordListener.TYPE_CD:
				if (echoListener != null)
					echoListener.closeTextBox();
				break;
			}
		};
	};
}
