/*
 * Pins MD5.toMD5 to known digests: 32 lowercase hex characters, with non-ASCII input hashed from
 * its UTF-8 bytes.
 */
package cn.dorlavik.lukuang.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

	@Test
	public void passwordHashIsLowerCaseHexMd5() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.toMD5("123456"));
	}

	@Test
	public void nonAsciiTextIsHashedAsUtf8() {
		assertEquals("bd524c3423cb8744688ab870e1a178c5", MD5.toMD5("\u8def\u51b5"));
	}
}
