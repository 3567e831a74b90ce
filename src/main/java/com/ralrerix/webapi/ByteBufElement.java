/*
 * Writes a byte array into a shared output buffer as a 4-byte length, the raw bytes and two zero
 * bytes. Size reports that 6-byte overhead plus the data length, so callers can size the buffer
 * before FillBuf writes at curLoc.
 */
package com.ralrerix.webapi;

class ByteBufElement implements BufferElement {
  private final byte[] mBytes;

  ByteBufElement(byte[] b) {
    if (null != b) {
      mBytes = b;
    } else {
      mBytes = new byte[0];
    }
  }

  public int FillBuf(byte[] buf, int curLoc) throws MSTRWebAPIException {
    // put 4-byte packed size
    byte[] temp = EndianLib.intToOppositeEndianBytes(mBytes.length);
    System.arraycopy(temp, 0, buf, curLoc, 4);
    // put the actual binary data
    System.arraycopy(mBytes, 0, buf, curLoc+4, mBytes.length);
    buf[curLoc + 4 + mBytes.length] = 0;
    buf[curLoc + 4 + mBytes.length + 1] = 0;
    return curLoc + 4 + mBytes.length + 2;
  }

  public int Size() {
    return mBytes.length + 4 + 2;
  }
}
