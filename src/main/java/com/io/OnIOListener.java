package com.io;

/**
 * onIoRead receives raw serial bytes. onIoWrite receives an unframed payload that is framed before
 * sending.
 */
public interface OnIOListener {

	/**
	 * 串口发送
	 * 
	 * @param buffer
	 * @param count
	 */
	void onIoWrite(byte[] buffer, int count);

	/**
	 * 串口读取
	 * 
	 * @param buffer
	 * @param count
	 */
	void onIoRead(byte[] buffer, int count);

}
