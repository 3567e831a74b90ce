/*
 * Builds and parses protocol messages held in one MSIMsgBuf, each starting with a 68-byte header
 * of fixed-offset fields. For sending, SetHeaderFields clears the buffer and writes the header,
 * the Pack methods append data, and SendToChannel patches the total size into bytes 0-3 before
 * sending. For receiving, ReadFromChannel either buffers the whole message or, when a content
 * consumer is set, reads only the header and streams the body to that consumer. The header's user
 * data and command ID decide whether PackString and UnPackString encrypt or decrypt, so the header
 * must be in place before either is called.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

class CDSSMsg {
  private static final String CLASSNAME = "com.ralrerix.webapi.CDSSMsg";

  /**
   * The one buffer that every header accessor, pack and unpack call reads or writes.
   */
  private MSIMsgBuf mMsgBuf = null;
  /**
   * When non-null, ReadFromChannel hands the message body to this consumer instead of buffering
   * it.
   */
  private IContentConsumer contentConsumer;
  /**
   * -1 means no body length has been read. ReadHeader sets it from the 4 bytes after the header,
   * and releaseConnection resets it.
   */
  private int contentLength = -1;
  /**
   * Kept only after a successful header read, so the body can still be read from it;
   * releaseConnection returns it to node.
   */
  private Connection connection;
  /**
   * Must be set through setClusterNode before releaseConnection runs with a held connection,
   * because that method calls node.ReleaseConnection.
   */
  private CDSSXMLClusterNode node;
  /**
   * Added to the size that SetHeader writes into bytes 0-3; it stays 0 unless setExtraLength is
   * called.
   */
  private int extraLength;

  /**
   * Byte offsets of header fields; bytes 0-3 hold the message size, and the session ID and message
   * ID each span 16 bytes (8-23 and 52-67).
   */
  static final int LocaleOffset = 4;
  static final int SessionIdOffset = 8;
  static final int CookieOffset = 24;
  static final int UserDataOffset = 28;
  static final int JobIdOffset = 32;
  static final int ExecutionFlagOffset = 36;
  static final int ResultCodeOffset = 40;
  static final int CommandIdOffset = 44;
  static final int ServerContextIDOffset = 48;
  static final int MessageIdOffset = 52;
  /**
   * 52 + 16 = 68, so the header ends right after the 16-byte message ID.
   */
  static final int HeaderSize = MessageIdOffset + 16;

  /**
   * Get a new instance of the CDSSMsg class.
   */
  private CDSSMsg() {
    mMsgBuf = MSIMsgBuf.getInstance();
  }

  /**
   * Returns the backing array itself, so writes into it change the message in place.
   */
  private byte[] GetBuf(IntWrapper size) {
    byte[] buf = mMsgBuf.GetBuf();
    size.setInt(mMsgBuf.GetSize());
    return buf;
  }

  private byte[] GetBuf(IntWrapper size, IntWrapper offset) {
    byte[] buf = mMsgBuf.GetBuf();
    size.setInt(mMsgBuf.GetSize());
    offset.setInt(mMsgBuf.GetOffset());
    return buf;
  }

  /**
   * Gets the cookie from a buffer according to the message section of the DSS protocol specifications.
   *
   * @return integer value at the specified offset in the buffer
   *
   * @see #putCookie(int)
   * @see #CookieOffset
   */
  int getCookie() {
    return getIntFromBuffer(CookieOffset);
  }

  /**
   * Reads 16 bytes as four 4-byte words and emits each word's bytes in reverse order; word bytes
   * b0 b1 b2 b3 are hexified as b3 b2 b1 b0.
   */
  private String getDSSIDFromBuffer(int start) {
    IntWrapper size = new IntWrapper();
    byte[] buf = GetBuf(size);
    StringBuffer idBuff = new StringBuffer(32);
    for (int i = 0; i < 4; i++) {
      for (int j = 3; j >= 0; j--) {
        byte b = buf[start + i * 4 + j];
        idBuff.append(CDSSXMLServerSessionImpl.hexify(b));
      }
    }
    return idBuff.toString();
  }

  static CDSSMsg getInstance() {
    return new CDSSMsg();
  }

  /**
   * Returns 0 when the buffer is null; otherwise decodes the 4 bytes at offset with
   * EndianLib.toInt.
   */
  private int getIntFromBuffer(int offset) {
    IntWrapper size = new IntWrapper();
    byte buf[] = GetBuf(size);
    int result = 0;
    if (buf != null) {
      result = EndianLib.toInt(buf, offset);
    }
    return result;
  }

  /**
   * Retrieves the job ID according to DSS protocol specifications.
   *
   * @return integer value at the specified offset in the buffer
   *
   * @see #putJobID(int)
   * @see #JobIdOffset
   */
  int getJobID() {
    return getIntFromBuffer(JobIdOffset);
  }

  /**
   * The user data word carries the data format, encoding and encryption settings that the UserData
   * helpers extract.
   */
  int getUserData() {
     return getIntFromBuffer(UserDataOffset);
  }

  /**
   * Retrieves the command ID according to DSS protocol specifications.
   *
   * @return integer value at the specified offset in the buffer
   *
   * @see #CommandIdOffset
   */
  int getCommandID() {
    return getIntFromBuffer(CommandIdOffset);
  }
  /**
   * Retrieves the message ID according to DSS protocol specifications.
   *
   * @return message ID string read at the specified offset in the buffer
   *
   * @see #MessageIdOffset
   */
  String getMessageID() {
    String msgId = getDSSIDFromBuffer(MessageIdOffset);
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "getMessageID",
          "Property value", msgId);
    }
    return msgId;
  }
  /**
   * Retrieves the result code according to DSS protocol specifications.
   *
   * @return integer value at the specified offset in the buffer
   *
   * @see #ResultCodeOffset
   */
  int getResultCode() {
    int resultCode = getIntFromBuffer(ResultCodeOffset);
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "getResultCode",
          "Property value", String.valueOf(resultCode));
    }
    return resultCode;
  }

  String getSessionID() {
    return getDSSIDFromBuffer(SessionIdOffset);
  }

  /**
   * Expects at least 32 hex characters; characters 8i+2j and 8i+2j+1 form byte 4i+j, so "1f"
   * becomes (1 << 4) | 15 = 0x1F. A shorter string throws StringIndexOutOfBoundsException.
   */
  private byte[] hexStringToByteArray(String s) {
    byte[] b = new byte[16];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        b[4 * i + j] = (byte) ((Character.digit(s.charAt(8 * i + 2 * j), 16) << 4) | Character
            .digit(s.charAt(8 * i + 2 * j + 1), 16));
      }
    }
    return b;
  }

  /**
   * Initializes an MSIMsgBuf for packing of data.
   */
  void MsgBegin() {
    // Moves the position to just past the 68-byte header, so the next pack or unpack works on the
    // body.
    mMsgBuf.setPosition(HeaderSize);
  }

  /**
   * Packs a string into an MSIMsgBuf.
   *
   * @param value
   *          value to pack
   *
   * @see MSIMsgBuf#PackString(String)
   */
  void PackString(String value, String addr, int port)
      throws MSTRWebAPIException {
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "PackString",
          "ENTRY", value);
    }
    // Packs plainly unless the header calls for encryption; format 1 packs AES bytes as binary,
    // and other formats pack the encrypted text as a string.
    try {
      boolean encrypted = false;
      int userData = getUserData();
      int format = UserData.getDataFormat(userData);
      int command = getCommandID();
      // getCommandID and getUserData read the header, so SetHeaderFields must run first; only
      // command ID 92 with a nonzero encryption protocol is encrypted.
      if (command == 92) {
        if(UserData.getEncryptionProtocol(userData) != 0) {          
          encrypted = true;
          switch (format) {
            case 1: {
              try {
                byte[] encValue;
                encValue = CDSSXMLCommand.converter.encrypt2Bytes(value, EnumCipher.AES);
                mMsgBuf.PackBytes(encValue);
              } catch (Exception e) {
                // Encryption failures are wrapped under one error code, with the original kept as
                // the cause, then logged and rethrown.
                MSTRWebAPIException ex = new MSTRWebAPIException(ErrorMsgLib
                    .getAndFormatString(-2147209124),
                    -2147209124);
                ex.setCause(e);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "PackString", "EXCEPTION", ex);
                throw ex;
              }
              break;
            }
            default: {
              String enc = "";
              try {
                enc = CDSSXMLCommand.converter.encrypt(value, addr, port);
              } catch (Exception e) {
                MSTRWebAPIException ex = new MSTRWebAPIException(ErrorMsgLib
                    .getAndFormatString(-2147209124),
                    -2147209124);
                ex.setCause(e);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "PackString", "EXCEPTION", ex);
                throw ex;
              }
              mMsgBuf.PackString(enc);
            }
          }
        }
      } 
      // encrypted is set before encryption is tried, so a failed attempt throws instead of falling
      // back to plain packing.
      if (!encrypted) {
         mMsgBuf.PackString(value);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINER)) {
        Log.logger.logp(Level.FINER, CLASSNAME, "PackString", "RETURN");
      }
    }
  }

  /**
   * Adds a cookie to the buffer according to the message section of the DSS protocol specifications.
   *
   * @param value
   *          value to put in the buffer
   *
   * @see #getCookie()
   * @see #CookieOffset
   */
  void putCookie(int value) {
    putIntToBuffer(value, CookieOffset);
  }

  /**
   * Overwrites 4 bytes at a fixed header offset through the backing array, in the same byte order
   * as SetHeaderFields; the pack position does not move.
   */
  private void putIntToBuffer(int value, int offset) {
    IntWrapper size = new IntWrapper();
    byte[] buf = GetBuf(size);
    byte[] intData = EndianLib.intToOppositeEndianBytes(value);
    System.arraycopy(intData, 0, buf, offset, 4);
  }

  /**
   * Adds a job ID to the message transmitted to the I-Server
   *
   * @param value
   *          value to put into the buffer
   *
   * @see #getJobID()
   * @see #JobIdOffset
   */
  void putJobID(int value) {
    putIntToBuffer(value, JobIdOffset);
  }

  /**
   * Read from the given channel
   *
   * @param channel
   *          the channel to read from
   * @throws MSTRWebAPIException
   *           Thrown if there is an error reading the buffer content from the
   *           channel.
   *
   * @see MSTRWebAPIException
   * @see MSIMsgBuf
   */
  void ReadFromChannel(Connection channel) throws MSTRWebAPIException {
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "ReadFromChannel", "ENTRY",
          new Object[] { channel });
    }
    try {
      // Without a consumer the full message is buffered and positioned after the header. With one,
      // only the header is read, and the body is streamed only for a non-negative result code; for
      // a negative code ReadHeader has already buffered the body.
      if (this.contentConsumer == null) {
        mMsgBuf.ReadFromChannel(channel);
        MsgBegin();
      } else {
        ReadHeader(channel);
        if (getResultCode() >= 0) {
          try {
            // Consumer failures are marked no-retry, since part of the stream may already have
            // been consumed.
            contentConsumer.consume(contentLength, channel.getInputStream());
          } catch (Exception e) {
            MSTRWebAPIException ex = new MSTRWebAPIException("Consumer error");
            ex.setCause(e);
            ex.setNoRetry(true);
            throw ex;
          }
        }
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINER)) {
        Log.logger.logp(Level.FINER, CLASSNAME, "ReadFromChannel", "RETURN");
      }
    }
  }

  void ReadHeader(Connection connection) throws MSTRWebAPIException {
    // Reset first so a message with no body beyond the header leaves it at -1.
    contentLength = -1;
    mMsgBuf.ReadHeader(connection,HeaderSize);
    // The encoding comes from the received user data before any string is unpacked.
    this.mMsgBuf.setEncoding(ServerEncoding.getEncoding(UserData.getEncoding(this.getUserData())));
    if (getResultCode() >= 0) {
      // When the declared message size exceeds 68, the next 4 bytes from the connection are the
      // content length; the body itself stays unread for the consumer.
      if (mMsgBuf.getMessageSize() > HeaderSize) {
        byte[] intBytes = new byte[4];
        this.mMsgBuf.read(intBytes, connection, 0, 4);
        contentLength = EndianLib.toInt(intBytes, 0);
        if (contentLength < 0) {
          MSTRWebAPIException ex = new MSTRWebAPIException("content length < 0");
          Log.logger.logp(Level.SEVERE, CLASSNAME, "ReadHeader", "EXCEPTION", ex);
          throw ex;
        }
      }
      this.connection = connection;
    } else {
      // For a negative result code the rest of the message is buffered, so error details can be
      // unpacked right after the header.
      this.mMsgBuf.ReadData(connection);
      MsgBegin();
    }
  }
  /**
   * Send to the given channel
   *
   * @param channel
   *          the channel to send to
   * @throws MSTRWebAPIException
   *           Thrown if there is an error writing the buffer content to the
   *           channel.
   *
   * @see MSTRWebAPIException
   * @see MSIMsgBuf
   */
  void SendToChannel(Connection channel) throws MSTRWebAPIException {
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "SendToChannel",
          "ENTRY", channel);
    }
    try {
      // Must run before sending so the size field matches what was packed.
      SetHeader();
      mMsgBuf.SendToChannel(channel);
    } finally {
      if (Log.logger.isLoggable(Level.FINER)) {
        Log.logger.logp(Level.FINER, CLASSNAME, "SendToChannel",
            "RETURN");
      }
    }
  }

  private void SetHeader() {
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "SetHeader", "ENTRY");
    }
    byte[] intBytes;
    IntWrapper size = new IntWrapper();
    IntWrapper offset = new IntWrapper();
    byte[] buf = GetBuf(size, offset);
    // The size written is the buffer's current offset plus extraLength; an offset of 88 with
    // extraLength 12 writes 100.
    intBytes = EndianLib.intToOppositeEndianBytes(offset.getInt()+extraLength);
    System.arraycopy(intBytes, 0, buf, 0, 4);
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "SetHeader", "RETURN");
    }
  }

  void SetHeaderFields(int subgroup, int serverID, String sessionName,
      int cookie, int userData, int locale) throws MSTRWebAPIException {
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME,
          "SetHeaderFields", "ENTRY",
          new Object[] { String.valueOf(subgroup), String.valueOf(serverID),
              sessionName, String.valueOf(cookie), String.valueOf(userData),
              String.valueOf(locale) });
    }
    try {
      // Clears the buffer, builds the header in a local 68-byte array and writes it in one call to
      // the stream from AllocBuf.
      mMsgBuf.Clear();
      OutputStream os = mMsgBuf.AllocBuf(HeaderSize);
      byte[] buf = new byte[HeaderSize];
      byte[] intBytes;
      // size
      intBytes = EndianLib.intToOppositeEndianBytes(HeaderSize);
      System.arraycopy(intBytes, 0, buf, 0, 4);
      // locale
      intBytes = EndianLib.intToOppositeEndianBytes(locale);
      System.arraycopy(intBytes, 0, buf, LocaleOffset, 4);
      // cookie
      intBytes = EndianLib.intToOppositeEndianBytes(cookie);
      System.arraycopy(intBytes, 0, buf, CookieOffset, 4);
      // user data
      intBytes = EndianLib.intToOppositeEndianBytes(userData);
      System.arraycopy(intBytes, 0, buf, UserDataOffset, 4);
      // subgroup
      intBytes = EndianLib.intToOppositeEndianBytes(subgroup);
      System.arraycopy(intBytes, 0, buf, CommandIdOffset, 4);
      // server context Id
      intBytes = EndianLib.intToOppositeEndianBytes(serverID);
      System.arraycopy(intBytes, 0, buf, ServerContextIDOffset, 4);
      // session name
      if (sessionName != null && !sessionName.equals("")) {
        byte[] sessionNameBytes = hexStringToByteArray(sessionName);
        System.arraycopy(sessionNameBytes, 0, buf, SessionIdOffset, 16);
        // Applied per 4-byte word, the same grouping getDSSIDFromBuffer uses when reading an ID
        // back.
        for (int i = SessionIdOffset; i < SessionIdOffset + 16; i += 4) {
          EndianLib.swapEndianOfFourBytes(buf, i);
        }
      }
      // buffer encoding follows the encoding given in the user data
      setEncoding(ServerEncoding.getEncoding(UserData.getEncoding(userData)));
      try {
        os.write(buf);
      } catch (IOException ex) {
        MSTRWebAPIException mstrEx = new MSTRWebAPIException(ex.getMessage(),
            0, ex);
        Log.logger.logp(Level.SEVERE, CLASSNAME,
            "SetHeaderFields",
            "Error writing header of message buffer", mstrEx);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINER)) {
        Log.logger.logp(Level.FINER, CLASSNAME,
            "SetHeaderFields", "RETURN");
      }
    }
  }

  byte[] UnPackBinary(IntWrapper unpackedSize) throws MSTRWebAPIException {
    byte[] retVal = null;
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME,
          "UnPackBinary", "ENTRY", (IntWrapper) null);
    }
    try {
      // A null wrapper is rejected before anything is read from the buffer.
      if (null == unpackedSize) {
        MSTRWebAPIException ex = new MSTRWebAPIException(
            "null IntWrapper passed as an argument");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackBinary",
            "EXCEPTION", ex);
        throw ex;
      }
      int size = mMsgBuf.UnPackBinarySize();
      // Only a negative size is rejected; a size of zero goes on to UnPackBinary.
      if (size < 0) {
        MSTRWebAPIException ex = new MSTRWebAPIException(
            "Size of binary object invalid - buffer was <=0. Returning null");
        Log.logger.logp(Level.WARNING, CLASSNAME, "UnPackBinary",
            "EXCEPTION", ex);
        throw ex;
      }

      try {
        retVal = mMsgBuf.UnPackBinary();
      } catch (MSTRWebAPIException ex) {
        MSTRWebAPIException mstrEx = new MSTRWebAPIException(
            ErrorMsgLib.getAndFormatString(-2147208427),
            -2147208427);
        Log.logger.logp(Level.WARNING, CLASSNAME,
            "UnPackBinary", "EXCEPTION", mstrEx);
        throw mstrEx;
      }

      // The caller's wrapper is filled only after the data has been read successfully.
      unpackedSize.setInt(size);
    } finally {
      if (Log.logger.isLoggable(Level.FINER)) {
        Log.logger.logp(Level.FINER, CLASSNAME,
            "UnPackBinary", "RETURN", new Object[] {
                unpackedSize, retVal });
      }
    }
    return retVal;
  }

  /**
   * Get the size of the binary object stored in the message buffer.
   *
   * @return Size of the object, or 0 if the size is not positive
   */
  int UnPackBinarySize() throws MSTRWebAPIException {
    // If the buffer call throws, the RETURN log shows this sentinel instead of a size.
    int size = Integer.MIN_VALUE;
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "UnPackBinarySize", "ENTRY");
    }
    try {
      size = mMsgBuf.UnPackBinarySize();
      // Negative and zero sizes both become 0; -5 returns 0.
      if (size <= 0) {
        size = 0;
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINER)) {
        Log.logger.logp(Level.FINER, CLASSNAME,
            "UnPackBinarySize", "RETURN", String.valueOf(size));
      }
    }
    return size;
  }

  int UnPackInt() throws MSTRWebAPIException {
    int i = Integer.MIN_VALUE;
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "UnPackInt", "ENTRY");
    }
    try {
      i = mMsgBuf.UnPackInt();
    } finally {
      if (Log.logger.isLoggable(Level.FINER)) {
        Log.logger.logp(Level.FINER, CLASSNAME, "UnPackInt", "RETURN",
            String.valueOf(i));
      }
    }
    return i;
  }

  String UnPackString() throws MSTRWebAPIException {
    boolean encrypted = false;
    int userData = getUserData();
    int format = UserData.getDataFormat(userData);
    int command = getCommandID();
    // Uses the same command 92 and encryption protocol check as PackString, and also rejects a
    // message whose encryption level is above UserData.getEncryptionLevel().
    if (command == 92) {
      if(UserData.getEncryptionProtocol(userData) !=0) {
        int level = UserData.getEncryptionLevel(userData);
        if (level > UserData.getEncryptionLevel()) {
          MSTRWebAPIException ex = new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(
            -2147217356), -2147217356);
          Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackString", "EXCEPTION", ex);
          throw ex;
        }
        encrypted = true;
      }
    } 
    if (!encrypted) {
      return mMsgBuf.UnPackString();
    } else {
      String result = "";
      switch (format) {
        // Format 1 holds the ciphertext as binary, decrypted as a stream and read as UTF-16LE
        // without a byte order mark. With no data left or zero-length content, the result stays
        // "".
        case 1: {
          if (isThereData()) {
            byte[] content;
            BufferedReader reader = null;
            content = mMsgBuf.UnPackBinary();
            ByteArrayInputStream bas = new ByteArrayInputStream(content);
            if (content.length > 0) {
              try {
                StringBuilder sb = new StringBuilder();
                InputStream decryptionStream 
                  = CDSSXMLCommand.converter.createDecryptionInputStream(bas, content.length);
                reader = new BufferedReader(new InputStreamReader(decryptionStream, 
                  "UnicodeLittleUnmarked"));
                String line;
                // readLine drops line terminators and each line gets "\n", so "a\r\nb" becomes
                // "a\nb\n".
                while ((line=reader.readLine()) != null) {
                  sb.append(line).append("\n");
                }
                result = sb.toString();
              } catch (Exception e) {
                MSTRWebAPIException ex = new MSTRWebAPIException(ErrorMsgLib
                    .getAndFormatString(-2147209123),
                    -2147209123);
                ex.setCause(e);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackString", "EXCEPTION", ex);
                throw ex;
              } finally {
                if (reader != null) {
                  try {
                    reader.close();
                  } catch (Exception e) {
                    //don't care
                  }
                }
              }
            }
          } 
          break;
        }
        default :
          String enc = mMsgBuf.UnPackString();
          // An empty or null string returns "" without calling decrypt.
          if (enc == null || enc.length() == 0) {
            return "";
          }
          try {
            result = CDSSXMLCommand.converter.decrypt(enc);
          } catch (Exception e) {
            MSTRWebAPIException ex = new MSTRWebAPIException(ErrorMsgLib
                .getAndFormatString(-2147209123),
                -2147209123);
            ex.setCause(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackString", "EXCEPTION", ex);
            throw ex;
          }
          // A null decryption result is logged and returned as null.
          if (result == null) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackString",
                "Decryption of encrypted string returned null result");
          }
      }
      return result;
    }
  }

  /**
   * Unpacks a wide character string from the message buffer at its current position.
   *
   * @return the unpacked string
   * @throws MSTRWebAPIException
   *           thrown if there is a problem decoding the information in the
   *           buffer.
   */
  String UnPackWChar() throws MSTRWebAPIException {
    String wchar = null;
    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, CLASSNAME, "UnPackWChar", "ENTRY");
    }
    try {
      wchar = mMsgBuf.UnPackWChar();
    } finally {
      if (Log.logger.isLoggable(Level.FINER)) {
        Log.logger.logp(Level.FINER, CLASSNAME, "UnPackWChar", "RETURN",
            wchar);
      }
    }
    return wchar;
  }

  /**
   * Checks if there is more data to read in the MSIMsgBuf.
   *
   * @return true if there is data left to read, false if there is no more data
   *         to read
   */
  boolean isThereData() {
    // True while the read offset is still below the buffer size.
    return mMsgBuf.GetSize() > mMsgBuf.GetOffset();
  }

  int getSize() {
    // Reads the size field at offset 0, which holds the header size until SetHeader patches it.
    return getIntFromBuffer(0);
  }

  void setConsumer(IContentConsumer contentConsumer) {
    this.contentConsumer = contentConsumer;
  }

  IContentConsumer getConsumer() {
    return contentConsumer;
  }

  private MSIMsgBuf getBuf() {
    return this.mMsgBuf;
  }
  boolean wasEncodingSet() {
    return (getBuf().getEncoding() != null);
  }

  /**
   * Prefers the encoding already set on the buffer; otherwise format 1 means UTF-16LE and other
   * formats map the user data's encoding through ServerEncoding.
   */
  String getEncoding() {
    if (getBuf().getEncoding() != null) {
      return getBuf().getEncoding();
    }
    int format = UserData.getDataFormat(getUserData());

    switch (format) {
      case 1: {
        return "UnicodeLittleUnmarked";
      }
      default: {
        return ServerEncoding.getEncoding(UserData.getEncoding(getUserData()));
      }
    }
  }

  void setEncoding(String encoding) throws MSTRUncheckedException {
    getBuf().setEncoding(encoding);
  }

  int getContentLength() {
    return contentLength;
  }

  Connection getConnection() {
    return connection;
  }

  void setClusterNode(CDSSXMLClusterNode node) {
    this.node = node;
  }

  /**
   * Does nothing when no connection is held; otherwise it returns the connection to the node and
   * clears connection, node and contentLength.
   */
  void releaseConnection() {
    if (this.connection != null) {
      node.ReleaseConnection(connection);
      connection = null;
      node = null;
      contentLength = -1;
    }
  }

  /**
   * The value SetHeader adds to the current offset when it writes the size field.
   */
  void setExtraLength(int val) {
    this.extraLength = val;
  }
}
