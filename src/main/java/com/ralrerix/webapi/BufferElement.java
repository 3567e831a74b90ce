package com.ralrerix.webapi;

/**
 * One element that {@link MSIMsgBuf} packs into a message buffer.
 */
interface BufferElement {

	/**
	 * Writes this element into buf from ofs on, and returns the offset just past it.
	 */
	int FillBuf(byte[] buf, int ofs) throws MSTRWebAPIException;

	/**
	 * The number of bytes this element reserves in the buffer.
	 */
	int Size();
}
