/*
 * Serializable type with no fields or behavior of its own.
 */
package com.pingan.cm.dto;

import java.io.Serializable;

public class CenterRedirectDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
