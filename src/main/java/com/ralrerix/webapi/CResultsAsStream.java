package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * Wraps one server reply so its body can be read once, bounded by the reply's content length, and
 * returns the connection when done.
 */
class CResultsAsStream implements IResultsAsStream {
   
   private CDSSMsg msg;
   private MyStream myStream;
   
   private static final String CLASSNAME = "com.ralrerix.webapi.CResultsAsStream";

   /**
    * Holds a fixed value until the constructor copies the reply's result code.
    */
   private int resultCode = -9483;
   
   CResultsAsStream(CDSSMsg msg) {
      this.msg = msg;
      onSetMsg();
   }
   
   /**
    * Releases any connection held by the previous reply before taking the new one, so that
    * connection is not left in use.
    */
   void setMsg(CDSSMsg msg) {
      if (this.msg != null && this.msg.getConnection() != null) {
         releaseConnection();
      }
      this.msg = msg;
      this.myStream = null;
      onSetMsg();
   }
   
   /**
    * A reply with no body has nothing to stream, so its connection is released at once.
    */
   private void onSetMsg() {
      this.resultCode = msg.getResultCode();
      
      if (msg.getContentLength() <= 0) releaseConnection();
   }
   
   public int getResultCode() {
      return resultCode;
   }
   
   public int getContentLength() {
      return msg == null ? 0 : msg.getContentLength();
   }
   
   /**
    * Only one reader may be taken per reply. A second call releases the connection and throws,
    * because the first reader may already have consumed bytes.
    */
   public Reader getReader() throws MSTRWebAPIException {
      try {
         if (myStream != null) {
            releaseConnection();
            throw new IllegalStateException("Reader already obtained");
         }
         myStream = new MyStream(msg.getConnection().getInputStream(), msg.getContentLength());
         // xml data have to be decrypted
         switch (UserData.getDataFormat(msg.getUserData())) {
         // Data format 1 is read through the decryption stream and decoded as little-endian UTF-16
         // with no byte order mark. All other formats use the reply's own encoding.
         case 1:
            return new InputStreamReader(CDSSXMLCommand.converter.createDecryptionInputStream(
                  myStream, msg.getContentLength()), "UnicodeLittleUnmarked");
         default:
            return new InputStreamReader(myStream, msg.getEncoding());
         }
      }
      catch (UnsupportedEncodingException e) {
         // Clearing the stream lets releaseConnection fall back to resetting the socket whenever
         // the reply had a body.
         myStream = null;
         MSTRWebAPIException e1 = new MSTRWebAPIException("Encoding not supported: " + msg.getEncoding());
         Log.logger.logp(Level.SEVERE, CLASSNAME, "getReader", "EXCEPTION", e1);
         throw e1;
      } catch (IOException e) {
         myStream = null;
         MSTRWebAPIException e1 = new MSTRWebAPIException(e);
         Log.logger.logp(Level.SEVERE, CLASSNAME, "getReader", "EXCEPTION", e1);
         throw e1;
      } catch (GeneralSecurityException e) {
         myStream = null;
         MSTRWebAPIException e1 = new MSTRWebAPIException(e);
         Log.logger.logp(Level.SEVERE, CLASSNAME, "getReader", "EXCEPTION", e1);
         throw e1;
      }
   }
   
   /**
    * If body bytes are still unread, the socket is reset, so the next reply on this connection
    * does not start mid-body. Reset errors are ignored, and the message is always released.
    */
   public void releaseConnection() {
      try {
         if (myStream != null) {
            if (myStream.available > 0) {
               msg.getConnection().resetSocket();
            }
            myStream = null;
         }
         else if (msg != null && msg.getContentLength() > 0) {
            msg.getConnection().resetSocket();
         }
      }
      catch (MSTRWebAPIException e) {
         // Ignore
      }
      finally{
         if (msg != null) {
            msg.releaseConnection();
            msg = null;
         }
      }
   }
   
   /**
    * Caps reads at the declared content length. close() does nothing, so closing the reader leaves
    * the socket open.
    */
   private static class MyStream extends InputStream {
      private InputStream delegate;
      private int available;
      
      MyStream(InputStream delegate, int available) {
         this.delegate = delegate;
         this.available = available;
      }

      public void close() throws IOException {
      }

      /**
       * Never reports more than the bytes remaining in the body.
       */
      public int available() throws IOException {
         return Math.min(available, delegate.available());
      }

      public int read() throws IOException {
         int b = -1;
         if (available > 0) {
            b = delegate.read();
            if (b != -1) available--;
         }
         return b;
      }

      /**
       * Once the body is used up, any bytes still buffered on the socket are skipped. Example: 100
       * bytes declared with 104 available leaves 4 to skip. Returns -1 once the limit is reached.
       */
      public int read(byte[] b, int off, int len) throws IOException {
         int count = -1;
         if (available > 0) {
            len = Math.min(available, len);
            count = delegate.read(b, off, len);
            
            if (count > 0) {
               available -= count;
               if (available <= 0) {
                  int extra = delegate.available();
                  if (extra > 0) delegate.skip(extra);
               }
            }
         }
         return count;
      }

      public int read(byte b[]) throws IOException {
          return read(b, 0, b.length);
      }
      
      public synchronized void mark(int readlimit) {
         throw new UnsupportedOperationException();
      }

      public boolean markSupported() {
         return false;
      }

      public synchronized void reset() throws IOException {
         throw new UnsupportedOperationException();
      }

      /**
       * Skipping is refused because it would bypass the remaining-byte count.
       */
      public long skip(long n) throws IOException {
         throw new UnsupportedOperationException();
      }
   }
}
