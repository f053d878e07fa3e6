/*
 * Checked exception type; the no-argument constructor delegates to the String constructor with an
 * empty string.
 */
package com.ralnelia.translator.l10.main.exception;

public class BookMarkSizeFullException extends Exception {
	private static final long serialVersionUID = 1L;
	public BookMarkSizeFullException()
	{
		this("");
	}
	public BookMarkSizeFullException(String msg)
	{
	}
}
