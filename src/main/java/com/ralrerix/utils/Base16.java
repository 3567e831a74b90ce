/*
 * Turns bytes into text with one character per 4-bit nibble, offset from 0x42, decodes that text
 * back, and can read the decoded bytes as UTF-16BE.
 */
package com.ralrerix.utils;

import java.io.UnsupportedEncodingException;

public class Base16 {

	    // Each nibble is written as one character, offset from 'B' (0x42).
	    static String encode(byte[] b){
	    	if( b == null ){
	    		  return null;
			} 
	    	char[] a = new char[b.length*2];
    		for (int i = 0, k =0; i < b.length; i++, k +=2) {
    			// Masking before the shift keeps negative bytes in range: 0x3F gives 'E' (3+0x42)
    			// then 'Q' (15+0x42).
    			byte high = (byte)((((b[i] & 0xf0) >> 4) + 0x42));
    			byte low  = (byte)(((b[i] & 0x0f) + 0x42));
    			a[k] = (char) high;
    			a[k+1] = (char) low;
    		}
    		return new String( a );
    	}

 	    static byte[] decode(String s){
    		if( s == null )
    			return new byte[0];

    		// Two characters make one byte, so an odd trailing character is ignored.
    		byte[] a = new byte[ s.length()/2];

    		for (int i = 0, k =0; i < a.length; i++, k += 2) {
    			byte high = (byte)((((s.charAt(k) - 0x42) << 4) | (s.charAt(k+1) - 0x42)));
    			a[i] = high;
    		}

    		return a; 
 		}
 	    
	    public static String decodeUTF16BE( String s) throws MSTRUncheckedException{
	    	try {
	    		return new String(decode(s), "UTF-16BE");
			} catch (UnsupportedEncodingException e) {
				throw new MSTRUncheckedException(e);
			}
	    }
}
