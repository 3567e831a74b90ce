/*
 * Delegates Base64 work to Base64Harder with one fixed option set, converting strings to bytes
 * before decoding.
 */
package com.ralrerix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class Base64{
	private final static int OPTIONS = 24;
	
	public static String encode( byte[] b ){
		return Base64Harder.encodeBytes( b, OPTIONS );
	}
	
	public static String encode( byte[] b, String encodingName ){
		ByteArrayOutputStream pBaos = new ByteArrayOutputStream();
		OutputStream pB64os = new Base64Harder.OutputStream( pBaos, OPTIONS | 1 );
		
		try {
			// The UTF-8 bytes of encodingName go straight into the buffer, unencoded, before
			// anything written through the wrapper for b.
			pBaos.write(getBytes( encodingName ));
			pB64os.write(b);
			// Closing the wrapper first lets any output it still holds reach the buffer before it
			// is read.
			pB64os.close();
		} catch (IOException e) {
			throw new MSTRUncheckedException(e);
		}
		
		return pBaos.toString();
	}

	public static byte[] decode( String s, int offset ){
		if( s != null ){
			// Uses the platform charset, not UTF-8, and returns null for null input.
			byte[] a = s.getBytes();
			return Base64Harder.decode( a, offset, a.length - offset, OPTIONS );
		}
		return null;
	}
	public static byte[] decode( String s ){
		byte[] a = getBytes(s);
		return Base64Harder.decode(a, 0, a.length, OPTIONS);
	}
	
	private static byte[] getBytes(String s) {
		try {
			return s.getBytes( "UTF-8" ); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			return s.getBytes(); 
		} 
	}

}
