/*
 * Supplies a fixed protocol version byte: every call to getVersion returns the constant 1.
 */
package com.ai.aif.csf.protocol.socket.version;

/**
 * 协议版本管理相应类
 */
public class Versions {
	/**
	 * 版本号
	 */
	private static final byte CUR_VERSION = 0X1 ;
	/**
	 * 获取版本号<br>
	 * 1.socket请求则返回CUR_VERSION
	 */
	public static byte getVersion(){
		return CUR_VERSION ;
	}
}
