/*
 * Base class giving subclasses a lowercase hex encoder for byte arrays such as digests.
 */
package com.pingan.cm.util;

public class EncryptionAlgorithm {

	/**
	 * 摘要的十六进制文本
	 */
	protected String toHex(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// The mask drops sign extension: byte 0xAF (-81) shifts to 0xFFFFFFFA, masks to 0xA,
			// giving 'a', then low nibble 0xF gives 'f'.
			sb.append(Character.forDigit((b[i] >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b[i] & 0x0f, 16));
		}
		return sb.toString();
	}
}
