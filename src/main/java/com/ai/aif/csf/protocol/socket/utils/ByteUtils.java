/*
 * Converts short, int and long values to and from big-endian bytes, with the most significant byte
 * at the offset. Writers need 2, 4 or 8 bytes from the offset and readers need 4 or 8; otherwise
 * array indexing throws.
 */
package com.ai.aif.csf.protocol.socket.utils;

/**
 * 数值与字节数组在字节层面的相互转换
 */
public class ByteUtils {

	/**
	 * 将short值转换成字节数组
	 * 
	 * @param v
	 * @return
	 */
	public static byte[] short2byte(short v) {
		byte[] b = new byte[] { 0x00, 0x00 };
		short2byte(v, b);
		return b;
	}

	/**
	 * 将short值转换成字节数组，其内容拷贝到bs中
	 * 
	 * @param v
	 * @param bs
	 */
	public static void short2byte(short v, byte[] bs) {
		short2byte(v, bs, 0);
	}

	/**
	 * 将short值转换成字节数组，其内容拷贝到bs中从偏移的offset位置开始，占据2个连续的字节空间
	 * 
	 * @param v
	 * @param bs
	 * @param offset
	 */
	public static void short2byte(short v, byte[] bs, int offset) {
		// Casting keeps only the low 8 bits, so 0x1234 puts 0x12 at offset and 0x34 at offset+1.
		bs[1 + offset] = (byte) v;
		bs[0 + offset] = (byte) (v >>> 8);
	}

	public static void int2byte(int v, byte[] bs, int offset) {
		bs[3 + offset] = (byte) v;
		bs[2 + offset] = (byte) (v >>> 8);
		bs[1 + offset] = (byte) (v >>> 16);
		bs[0 + offset] = (byte) (v >>> 24);
	}

	public static void long2byte(long v, byte[] bs, int offset) {
		bs[7 + offset] = (byte) (v);
		bs[6 + offset] = (byte) (v >>> 8);
		bs[5 + offset] = (byte) (v >>> 16);
		bs[4 + offset] = (byte) (v >>> 24);
		bs[3 + offset] = (byte) (v >>> 32);
		bs[2 + offset] = (byte) (v >>> 40);
		bs[1 + offset] = (byte) (v >>> 48);
		bs[0 + offset] = (byte) (v >>> 56);
	}

	/**
	 * Masking with 0xff stops sign extension; without it, a byte of 0x80 would turn into a
	 * negative long and set every upper bit.
	 */
	public static long byte2long(byte[] bs, int offset) {
		return (((long) bs[0 + offset] & 0xff) << 56)
				| (((long) bs[1 + offset] & 0xff) << 48)
				| (((long) bs[2 + offset] & 0xff) << 40)
				| (((long) bs[3 + offset] & 0xff) << 32)
				| (((long) bs[4 + offset] & 0xff) << 24)
				| (((long) bs[5 + offset] & 0xff) << 16)
				| (((long) bs[6 + offset] & 0xff) << 8)
				| (((long) bs[7 + offset] & 0xff) << 0);
	}

	public static int byte2int(byte[] bs, int offset) {
		return ((bs[0 + offset] & 0xff) << 24)
				| ((bs[1 + offset] & 0xff) << 16)
				| ((bs[2 + offset] & 0xff) << 8)
				| ((bs[3 + offset] & 0xff) << 0);
	}

	/**
	 * A round trip of 123 through long2byte and byte2long prints 123.
	 */
	public static void main(String[] args) {
		long l = 123L;
		byte[] bs = new byte[8];
		long2byte(l, bs, 0);

		System.out.println(byte2long(bs, 0));
	}
}
