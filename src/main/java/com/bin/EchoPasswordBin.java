/*
 * Interprets the current command (DD, CD or XS) held by the AbBin base. It reads the command's
 * length-prefixed GB18030 text, stores it in title or msg, forwards an OnPasswordListener event
 * and then confirms receipt.
 */
package com.bin;

import android.util.Log;

public class EchoPasswordBin extends AbBin {

	private static EchoPasswordBin echoPasswordBin;

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static EchoPasswordBin getInstance() {
		if (echoPasswordBin == null) {
			echoPasswordBin = new EchoPasswordBin();
		}
		return echoPasswordBin;
	}

	public EchoPasswordBin() {
		super("EchoPasswordBin");
	}

	OnPasswordListener listener;

	public void setOnPasswordListener(OnPasswordListener listener) {
		this.listener = listener;
	}

	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/*
	 * DD, 需要输入密码、CD,取消输入密码、XS, 输入的密码的字符数
	 */

	@Override
	public void analysis() {
		// Each branch calls listener, so setOnPasswordListener must run first, as DisplayPassword
		// does; any other command is ignored without a confirmation.
		if ("DD".equals(curCmd)) {
			int titleLen = NtoInteger(4);
			title = getString(titleLen, "gb18030");
			Log.d(TAG, "title:" + title);
			// DD passes no text to the listener; the decoded title stays only in the field read by
			// getTitle.
			listener.onPassword(OnPasswordListener.TYPE_DD, null);
			resposeConfirm();
		} else if ("CD".equals(curCmd)) {
			Log.d(TAG, "CD - cancel password");
			// After a cancel, getMsg returns null until the next XS arrives.
			msg = null;
			listener.onPassword(OnPasswordListener.TYPE_CD, null);
			resposeConfirm();
		} else if ("XS".equals(curCmd)) {
			// XS reads its length with NtoInteger(2), where DD uses NtoInteger(4).
			int msgLen = NtoInteger(2);
			Log.d(TAG, "XS-msgLen:" + msgLen);
			msg = getString(msgLen, "gb18030");
			Log.d(TAG, "XS-msg:" + msg);
			listener.onPassword(OnPasswordListener.TYPE_XS, msg);
			resposeConfirm();
		}
	}
}
