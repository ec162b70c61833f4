/*
 * Callback contract for decoded password commands, with type codes DD 0, XS 1 and CD 2.
 */
package com.bin;

public interface OnPasswordListener {
	public static final int TYPE_DD = 0;
	public static final int TYPE_XS = 1;
	public static final int TYPE_CD = 2;

	void onPassword(int type, String msg);
}
