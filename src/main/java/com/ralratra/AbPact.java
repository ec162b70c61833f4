/*
 * Base for framed serial protocols. Subclasses implement filtering, wrapping, unwrapping and
 * reset, while this class supplies a fixed accumulation buffer with a write index and STX/ETX
 * found flags. It also provides helpers to append bytes, extract the collected bytes and search
 * for a marker byte.
 */
package com.ralratra;

import android.util.Log;

public abstract class AbPact {

	public String TAG;

	/**
	 * 1024 * 10 = 10240 bytes, the most baseBuffer can hold between resets.
	 */
	public static final int MAX_LEN = 1024 * 10;

	public boolean isFindStx;
	public boolean isFindEtx;
	/** 基础数组用来存取数组字节 */
	public byte[] baseBuffer = new byte[MAX_LEN];

	/** 基础数组索引 */
	public int baseIndex;

	/**
	 * Number of bytes from the last addBuffer request that lay past the end of the source array.
	 */
	public int residueCopyLen;

	public AbPact(String tag) {
		TAG = tag;
	}

	public abstract byte[] filterPackage(byte buffer[], int length);

	public abstract byte[] makePackage(byte buffer[], int length);

	public abstract byte[] peelPackage(byte buffer[], int length);

	public abstract void reset();

	/**
	 * 往协议缓存中添加数据
	 * 
	 * @param buffer
	 *            源数组
	 * @param start
	 *            源数组起始点
	 * @param count
	 *            复制个数
	 * @return 成功添加个数
	 */
	public int addBuffer(byte buffer[], int start, int count) {
		int temCopyLen = count;
		// An append that would overflow discards the collected data through reset and reports 0
		// bytes added.
		if (baseIndex + count > MAX_LEN) {
			reset();
			log("--<< Array Index OutOfBounds ReFind STX >>--");
			return 0;
		}
		try {
			/** 判断是否超出源数组长度 */
			if (start + count >= buffer.length) {
				/** 若超出，只复制剩余部分 */
				count = buffer.length - start;
			}
			// Example: source length 10, start 6 and count 8 give count 4 and residueCopyLen 4.
			residueCopyLen = temCopyLen - count;// 当前需要复制数组没有复制完成字节数
			System.arraycopy(buffer, start, baseBuffer, baseIndex, count);
		} catch (Exception e) {
		}
		baseIndex += count;
		log("--<< !Add Buffer>>--");
		return count;
	}

	/**
	 * 取出当前缓存命令字节
	 * 
	 * @return
	 */
	public byte[] copyNeedBuffer() {
		byte temBuffer[] = new byte[baseIndex];
		System.arraycopy(baseBuffer, 0, temBuffer, 0, temBuffer.length);
		// reset() runs after the copy, so the subclass decides which state is cleared once a
		// package is extracted.
		reset();
		log("--<< extract success! >>--");
		return temBuffer;
	}

	/**
	 * 清空缓冲区
	 */
	public void clearBuffer() {
		isFindStx = false;
		isFindEtx = false;
		for (int i = 0; i < baseBuffer.length; i++) {
			baseBuffer[i] = 0;
		}
		baseIndex = 0;
	}

	/**
	 * 寻找标记地址
	 * 
	 * @param buffer
	 * @param tag
	 * @return
	 */
	public int findTag(byte buffer[], int tag) {
		if (buffer == null) {
			return -1;
		}
		int i = 0;
		// Bytes compare as signed values, so a marker above 0x7F must be passed as its negative
		// int to match.
		for (i = 0; i < buffer.length; i++) {
			if (buffer[i] == tag) {
				return i;
			}
		}
		return -1;
	}

	public void log(String msg) {
		Log.d(TAG, msg);
	}

}
