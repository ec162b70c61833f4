/*
 * UI callbacks that DisplayPassword invokes to show, update and hide the password text box.
 */
package com.platform;

public interface OnEchoListener {
	public void openTextBox();

	public void echoPassword(String password);

	public void closeTextBox();

}
