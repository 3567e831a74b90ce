/*
 * Encodes a string once, when built, and writes it into a byte buffer as a 4-byte length prefix,
 * the encoded bytes and two zero bytes. FillBuf returns the offset just past its output, so
 * elements can follow one another in the same buffer.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;

import java.io.UnsupportedEncodingException;

/**
 * StringBufElement is one element that may store into a buffer filler storing
 * a string.
 *
 */

class StringBufElement implements BufferElement {

  private static final String CLASSNAME = "com.ralrerix.webapi.StringBufElement";
  private final byte[] mStrBytes ;

  /**
   * A null encoding falls back to UnicodeLittleUnmarked and a null string to no bytes. An
   * unsupported encoding is logged as SEVERE and rethrown unchecked.
   */
  StringBufElement(String str, String encoding) {
    String cipher = encoding;
    if(cipher==null)
    {
      cipher = "UnicodeLittleUnmarked";
    }

    if ( null != str )
    {
      try {
        mStrBytes = str.getBytes(cipher);
      }
      catch (UnsupportedEncodingException e) {
        MSTRUncheckedException muce = new MSTRUncheckedException(e);
        Log.logger.logp(Level.SEVERE,CLASSNAME,"<init>","EXCEPTION",e);
        throw muce;
      }
    }
    else
      mStrBytes = new byte[0];
  }

  public int FillBuf(byte[] buf, int ofs) throws MSTRWebAPIException {

    int skipBom = 0;
    if(buf==null)
      return 0;
    //Skip the BOM(0xFF,0xFE)
    if (mStrBytes.length > 1 && mStrBytes[0] == (byte)0xFF && mStrBytes[1] == (byte)0xFE) {
      skipBom = 1;
    }

    // A leading 0xFF 0xFE is left out of both the prefix and the copy: the bytes FF FE 41 00 give
    // a prefix of 2 and a return of ofs + 8.
    if (skipBom != 0) {
      //if not equals 0 then it can only be 1.
      System.arraycopy(EndianLib.intToOppositeEndianBytes(mStrBytes.length - 2), 0, buf, ofs, 4);

      System.arraycopy(mStrBytes, 2, buf, ofs + 4, mStrBytes.length - 2);

      buf[ofs + 4 + mStrBytes.length - 2] = 0;
      buf[ofs + 4 + mStrBytes.length - 2 + 1] = 0;
      ofs += mStrBytes.length + 4;
    }
    else {
      System.arraycopy(EndianLib.intToOppositeEndianBytes(mStrBytes.length), 0, buf, ofs, 4);

      System.arraycopy(mStrBytes, 0, buf, ofs + 4, mStrBytes.length);

      buf[ofs + 4 + mStrBytes.length] = 0;
      buf[ofs + 4 + mStrBytes.length + 1] = 0;
      ofs += 4 + mStrBytes.length + 2;
    }

    return ofs;

  }

  public int Size() {
    return (4 + mStrBytes.length + 2);
  }

} // class StringBufElement
