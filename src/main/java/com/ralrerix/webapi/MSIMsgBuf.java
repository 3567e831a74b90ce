package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLException;

/**
 * This class is a package implementation detail.  It wraps the CDSS internal 
 * messages and provides packing/unpacking packages of data.
 *
 */
class MSIMsgBuf {
    private static final String CLASSNAME = "com.ralrerix.webapi.MSIMsgBuf";
    private static final int MSI_MSG_BUF_BLOCK_SIZE = 1024;


	/*
	 *  private data
	 */
    private byte[] mBuf;
    /**
     * Shared cursor: the write position while packing and the read position while unpacking.
     */
    private int mCurrBufPos;      // read location
	/**
	 * Capacity while packing; number of valid bytes once a message has been read or set.
	 */
	private int mSize;
    
    //Default encoding to be used during pack/unpack operations. It may be null, in
    //which case, the default or unmarked encoding are used.
    private String encoding;

    
    /**
     * Used only to measure how many bytes the terminator takes in the active encoding.
     */
    private static final String NULL = "\0";
    private static final int MAX_BINARY_SIZE = 0x7FFFFFFF;


	/*
	 *  constructors
	 */
	private MSIMsgBuf() {
		Clear();
	}


	/**
	 * Allocates space in the buffer and returns a BufWriter over it.
	 * @param size
	 * @return
	 * @throws MSTRWebAPIException
	 */
	OutputStream AllocBuf(int size) throws MSTRWebAPIException {
		// Reserves size bytes at the cursor and moves the cursor past them before anything is
		// written; the returned writer may fill only that range.
		if ( mBuf != null ) {
			if (size <= mSize - mCurrBufPos)  {
				BufWriter out = new BufWriter(mCurrBufPos, mCurrBufPos + size);
				mCurrBufPos += size;
				return out;
			}
			else {
				// not enough space - allocate more space
				int newSize = ( (size / 1024) + 1 ) * 1024;
				byte[] newBuf = new byte[newSize + mSize];
				System.arraycopy(mBuf, 0, newBuf, 0, mSize);
				mBuf = newBuf;
				mSize = mSize + newSize;
				BufWriter out = new BufWriter(mCurrBufPos, mCurrBufPos + size);
				mCurrBufPos += size;
				return out;
			}
		}
		else {
			// no space allocated mCurrBufPos must be 0
			int newSize = ( (size / 1024) + 1 ) * 1024;
			// First allocation, so the reserved range starts at offset 0.
			mBuf = new byte[newSize];
			mSize = newSize;
			mCurrBufPos = size;
			BufWriter out = new BufWriter(0, mCurrBufPos);
			return out;
		}
	}

	void Clear() {
		mBuf = null;
		mSize = 0;
		mCurrBufPos = 0;
	}

	/**
	 * Accessor for internal data
	 * @return	the buf
	 */
	byte[] GetBuf() {
		return mBuf;
	}

	static MSIMsgBuf getInstance() {
		return new MSIMsgBuf();
	}

	/**
	 * Accessor for internal data
	 * @return
	 */
	int GetOffset() {
		return mCurrBufPos;
	}

	/**
	 * Accessor for internal data
	 * @return	the size
	 */
	int GetSize() {
		return mSize;
	}

	void PackElement(BufferElement element) throws MSTRWebAPIException {
		if (element != null) {
			// size of passed in element
			int elementSize = element.Size();
			// The first element starts a fresh buffer at offset 0, sized to the element rounded up
			// to whole 1024-byte blocks.
			if (mBuf == null) {
				int size = ( (elementSize / 1024) + 1 ) * 1024;
				mBuf = new byte[size];
				mSize = size;
				mCurrBufPos = 0;
			}
			else {
				// there is space check if there is enough - if not, grow by whole blocks
				if ((mSize - mCurrBufPos) < (elementSize + 1)) {
					// the array is not big enough
					int size = ( (elementSize / 1024) + 1) * 1024;
					if (Log.logger.isLoggable(Level.FINEST)) {
						Log.logger.logp(Level.FINEST, CLASSNAME, "PackElement", "Changed Size of buffer- old:" + mSize + " new:" + (size + mSize));
					}
					byte[] newBuf = new byte[size + mSize];
					System.arraycopy(mBuf, 0, newBuf, 0, mSize);
					mBuf = newBuf;
					mSize = size + mSize;
				}
			}
			// add the element to the exiting buffer
			mCurrBufPos = element.FillBuf(mBuf, mCurrBufPos);
		}
		else {
			// element is null - throw error
			MSTRWebAPIException e = new MSTRWebAPIException(ErrorMsgLib
					.getAndFormatString(-2147207438), -2147207438);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "PackElement", "EXCEPTION", e);
			throw e;
		}
	}

	void PackString(String value) throws MSTRWebAPIException {
		StringBufElement strElement = new StringBufElement(value,resolveEncoding());
		PackElement(strElement);

	}

	void PackBytes(byte[] value) throws MSTRWebAPIException {
		ByteBufElement byteElement = new ByteBufElement(value);
		PackElement(byteElement);
	}

    /*
     * Peek at the 4 bytes starting at mCurrBufPos as an integer.
     */
    int PeekInt() throws MSTRWebAPIException {
        // Needs four bytes at the cursor and leaves the cursor where it is.
        if (mCurrBufPos >= mSize || mSize-mCurrBufPos < 4) {
			MSTRWebAPIException e = new MSTRWebAPIException(
					"Protocol error.  PeekInt failed.  Reason: Buffer too small");
            Log.logger.logp(Level.SEVERE,CLASSNAME,"PeekInt","EXCEPTION",e);
            throw e;
        } else {
            return EndianLib.toInt(mBuf,mCurrBufPos);
        }
    }
    
	/**
	 * This method reads the complete datastructure from the channel
	 * 
	 * @param connection The connection channel to read from   
	 * @throws MSTRWebAPIException
	 */
	void ReadFromChannel(Connection connection) throws MSTRWebAPIException {
		final String methodName = "ReadFromChannel";

		// put logging only on methods and not on inner classes otherwise
		// huge amount of debug logs are there.
		try {
			// if log level is finest then log the fact that we are trying to get the inputstream
			if ( Log.logger.isLoggable( Level.FINEST ) ) {
				Log.logger.logp( Level.FINEST, CLASSNAME, methodName, "InputStream has been obtained." );
			}
			
			// read the first 68 bytes because that will tell us how much more is
			// in the buffer
			ReadHeader(connection, 68);
			
			// check the size of the data; it must be > 0
			int size = this.getMessageSize();
			
			// A length from 1 to 67 passes this check, but the header copy into a smaller array
			// then fails and is reported as a read error.
			if (size > MAX_BINARY_SIZE) {
				MSTRWebAPIException  e = readError( methodName, "total size > " +  MAX_BINARY_SIZE);
				throw e;
			} else if ( size <=0 ) {
				MSTRWebAPIException  e = readError( methodName, "totalSize is <= 0");
                throw e;
			}

            // read connection cookie at offset 24 of the header.
            int curr_cookie = EndianLib.toInt(mBuf, 24);
            // This check runs on the header alone, before the body is read.
            if (connection.mConnectionCookie != curr_cookie) {

                // Server connection cookie has changed.
                String errMsg = ErrorMsgLib
                        .getAndFormatString(-2147204991, new String[] {
                                String.valueOf(connection.mConnectionCookie), String.valueOf(curr_cookie) });
                //cookie is out of sync; allow the client to replay the call.
                MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, -2147204991);
                ex.setNoRetry(false);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "ReadFromChannel", "EXCEPTION", ex);
                throw ex;
            }
			// read the rest of the bytes
			byte[] newBuff = new byte[size];
			copyBuf( mBuf, newBuff, 0 );
			read( newBuff, connection, mBuf.length, size - mBuf.length );

			mBuf = newBuff;
            // The cursor resets to 0, so unpacking starts at the header's first byte, not after
            // it.
            mCurrBufPos = 0;
            mSize = size;
        }
        finally {
            if ( Log.logger.isLoggable( Level.FINER ) ) {
                Log.logger.logp( Level.FINER, CLASSNAME, methodName, "RETURN" );
            }
        }
    }

    /**
     * Replaces the buffer with exactly numberBytes freshly read bytes; earlier contents are
     * discarded.
     */
    void ReadHeader(Connection connection, int numberBytes) throws MSTRWebAPIException 
    {
        final String methodName = "ReadHeader";
        
        if (Log.logger.isLoggable( Level.FINER ))
            Log.logger.logp(Level.FINER, CLASSNAME, methodName ,"ENTRY", connection);

        try {
            // Read the header bytes into a new buffer
        	byte[] newBuff = new byte[numberBytes];  
        	read(newBuff, connection, 0, numberBytes);
        	mBuf = newBuff;
        	mCurrBufPos = 0;                        
        	mSize = numberBytes;
        } finally {
        	if (Log.logger.isLoggable( Level.FINER ))
        		Log.logger.logp(Level.FINER, CLASSNAME, methodName, "RETURN");

        }
        
    }
    
    /**
     * Expects the header already in mBuf, for example from ReadHeader, and reads only size - mSize
     * more bytes. Unlike ReadFromChannel, it checks neither the size nor the cookie.
     */
    void ReadData(Connection connection) throws MSTRWebAPIException {
		final String methodName = "ReadData";

		// put logging only on methods and not on inner classes
		// otherwise huge amount of debug logs are there.
		if (Log.logger.isLoggable( Level.FINER ))
			Log.logger.logp( Level.FINER, CLASSNAME, methodName, "ENTRY", connection);

		try {
			// if log level is finest then log the fact that we are trying to get the inputstream
            if ( Log.logger.isLoggable( Level.FINEST ) ) {
                Log.logger.logp( Level.FINEST, CLASSNAME, methodName,
                                 "InputStream has been obtained." );
            }
            
			// get the size of the complete message
			int size = this.getMessageSize();
			
			// read the rest of the bytes
    		byte[] newBuff = new byte[size];  
			copyBuf(mBuf, newBuff, 0);
			read(newBuff, connection, mSize, size - mSize);

    		mBuf = newBuff;
    		mCurrBufPos = 0;                        
    		mSize = size;
		} finally {
			if ( Log.logger.isLoggable( Level.FINER ) )
				Log.logger.logp( Level.FINER, CLASSNAME, methodName, "RETURN" );
		}
	}

    int getMessageSize() {
    	return EndianLib.toInt(mBuf,0);
    }
    
    void read(byte[] buff, Connection conn, int offset, int size) throws MSTRWebAPIException {
		
		// Checked before touching the stream; the name also appears in the error text below.
		if (conn == null || StringUtils.isEmpty(conn.getName())){
			throw new MSTRWebAPIException("Null connection object or connection name");
		}
		
		final String methodName = "read";
		try {                

			InputStream in = conn.getInputStream();
			int totalRead = 0;

			// loop until we got all the data.
			while ( totalRead < size ) {
				// A stream may return fewer bytes than asked for, so this loops until size bytes
				// have arrived. A size of 0 reads nothing.
				int amtRead = in.read( buff, offset, size - totalRead );
				// if amtRead <= 0 then something is wrong
				if ( amtRead <= 0 ) {
					MSTRWebAPIException e = readError( methodName, "amtRead is <= 0; amtRead = " + amtRead 
							+ ", readSize = " + totalRead + ", size = " + size + "; " + conn.getName() + ":" + conn.getPort() );
					throw e;
				}
				
				totalRead += amtRead;
				offset += amtRead;
			}

            
		} catch ( ArrayIndexOutOfBoundsException e ) {
			MSTRWebAPIException e1 = readError( e ,"ReadFromChannel");
			throw e1;
		} catch ( InterruptedIOException ioe ) {
			MSTRWebAPIException e = new MSTRWebAPIException( ErrorMsgLib
					.getAndFormatString( -2147206497 ) ,-2147206497);
			e.setCause( ioe );
			Log.logger.logp( Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e );
			throw e;
		} catch ( IOException ioe ) {
			MSTRWebAPIException e = readError( ioe ,"ReadFromChannel");
			throw e;
		} finally {
			if ( Log.logger.isLoggable( Level.FINER ) )
				Log.logger.logp( Level.FINER, CLASSNAME, methodName, "RETURN" );
		}
		
	}
    
    
	/**
	 * Copies all of source; destination must hold destloc + source.length bytes, or a read error
	 * is thrown.
	 */
	private void copyBuf(byte[] source, byte[] destination, int destloc) throws MSTRWebAPIException {
		try {
            System.arraycopy( source, 0, destination, destloc, source.length );
		} catch ( ArrayIndexOutOfBoundsException e ) {
			MSTRWebAPIException e1 = readError( e ,"ReadFromChannel");
			throw e1;
		} 
		
	}
	
	/**
	 * Returns rather than throws, so callers throw it themselves after it has been logged.
	 */
	MSTRWebAPIException readError(String methodName, String actionName){
		String message = ErrorMsgLib.getAndFormatString( -2147207423);
		final MSTRWebAPIException e =new MSTRWebAPIException(message, -2147207423);
		Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, actionName, e);
		return e;
	}
	
	MSTRWebAPIException readError(Exception ex, String methodName){
        MSTRMessage msg = new MSTRMessage(
                -2147207423, null,
                null);
        final MSTRWebAPIException e = new MSTRWebAPIException(msg);
        e.setCause(ex);
        Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
        return e;
	}

	void SendToChannel(Connection connection) throws MSTRWebAPIException {
		try {
			OutputStream outStreamFromSocket = connection.getSocket().getOutputStream();
			if (outStreamFromSocket == null) {
				MSTRMessage msg = new MSTRMessage(-2147207422,
					null,
					null);
				final MSTRWebAPIException e = new MSTRWebAPIException(msg);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SendToChannel", "EXCEPTION", e);
				throw e;
			}
			else {
				// Sends only bytes 0 to mCurrBufPos, which is what has been packed, not the spare
				// capacity. The wrapper is flushed but not closed, because closing it would close
				// the socket's stream.
				BufferedOutputStream out = new BufferedOutputStream( outStreamFromSocket );
				out.write(mBuf, 0, mCurrBufPos);
				out.flush();
			}
		}
		catch (InterruptedIOException ioe) {
			MSTRMessage msg = new MSTRMessage(-2147206497,
				null,
				null);
			final MSTRWebAPIException e = new MSTRWebAPIException(msg);
			e.setCause(ioe);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "SendToChannel", "EXCEPTION", e);
			throw e;
		}
		catch (IOException ioe) {
			MSTRWebAPIException e;
			
			//Pass an SSLException through so the user sees it.
			if (ioe instanceof SSLException) {
				e = new MSTRWebAPIException(ioe);
			}
			else {
				MSTRMessage msg = new MSTRMessage(-2147207422,
						null,
						null);
				e = new MSTRWebAPIException(msg);

			}
			e.setCause(ioe);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "SendToChannel", "EXCEPTION", e);
			throw e;
		}
		catch (NullPointerException npe) {
			MSTRMessage msg = new MSTRMessage(-2147207422,
				null,
				null);
			final MSTRWebAPIException e = new MSTRWebAPIException(msg);
			e.setCause( npe);
			Log.logger.logp( Level.SEVERE, CLASSNAME, "SendToChannel", "EXCEPTION", e);
			throw e;
		}
	}

	/**
	 * SetBuf method is used to set th buffer alreay read off the channel
	 * @param buffer 
	 */
	void SetBuf(byte[] buffer, int size) {
		// clear the current buffer
		Clear();
		// Holds the caller's array directly, so later changes to it show through. Only the first
		// size bytes count as data.
		mBuf = buffer;
		mSize = size;
		mCurrBufPos = 0;
	}


    void setPosition(int p) {
        mCurrBufPos = p;
    }

	/**
	 * Layout: a four-byte length, then raw bytes with no terminator. A negative length or one
	 * beyond the remaining data throws.
	 */
	byte[] UnPackBinary() throws MSTRWebAPIException {
		// first 4 bytes is the size of array
		int size = UnPackInt();

		if ( size < 0 || (mSize - mCurrBufPos) < size) {
			// we don't have enough data to unpack
            final String infoString = ErrorMsgLib
                    .getAndFormatString(-2147207439);
            MSTRWebAPIException ife = new MSTRWebAPIException(infoString,
                                                              -2147207439);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackBinary", "EXCEPTION", ife);
			throw ife;
		}
		byte[] newBuf = new byte[size];
		System.arraycopy(mBuf, mCurrBufPos, newBuf, 0, size);
		mCurrBufPos = mCurrBufPos + size;
		return newBuf;
	}

    /*
     * Peek the first four bytes of the buffer
     * as an integer.
     */
    int UnPackBinarySize() throws MSTRWebAPIException {
        // Peeks without advancing, so UnPackBinary can still read the same length prefix.
        return PeekInt();
	}


    /*
     * Peek the first four bytes of the buffer as an integrer and
     * then advance the mCurrBufPos by four bytes.
     */
	int UnPackInt() throws MSTRWebAPIException {
		int result;
        result = PeekInt();
		mCurrBufPos += 4;
		return result;
	}

    /******************************************************************************
     * This routine starts with the four length bytes found at the current buffer
     * position.  If we're at the end of the buffer, or the length cannot be read,
     * it recovers by returning an empty string.
     *
     */
	String UnPackString() throws MSTRWebAPIException {
        int str_byte_size;
        String result;

        // At exactly the end of the buffer, or when fewer than four bytes remain, this returns ""
        // instead of throwing. A bad length value does throw.
        if (mCurrBufPos == mSize) {
            // At the end of buffer -- no more data.  Be very robust.
            return "";
        }

        try {
            str_byte_size = UnPackInt();
        } catch (MSTRWebAPIException ife) {
            return "";
        }

        // The prefix counts encoded bytes, not characters, and excludes the terminator.
        if (str_byte_size < 0 || (mSize - mCurrBufPos) < str_byte_size) {
            // we don't have enough data to unpack
            final String infoString = ErrorMsgLib
                    .getAndFormatString(
                            -2147207439,
                            new String[] {
                                    String.valueOf(str_byte_size),
                                            String.valueOf(mSize
                                                    - mCurrBufPos) });
            MSTRWebAPIException ife =
                    new MSTRWebAPIException(infoString,
                            -2147207439);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackString",
                    "EXCEPTION", ife);
            throw ife;
            
		}
		
		
        try {

            // Strings of 500000 bytes or more are decoded in 100-character chunks through a
            // reader.
            if (str_byte_size < 500000) {
                result =
                        new String(mBuf, mCurrBufPos, str_byte_size,resolveEncoding());
            } else {
                //Large strings are decoded through a reader in chunks.
                String encoding = resolveEncoding();
				StringBuilder buffer =
                        new StringBuilder(ServerEncoding.estimateCharacters(
                                encoding, str_byte_size));
                final BufferedReader reader =
                        new BufferedReader(
                                new InputStreamReader(new ByteArrayInputStream(
                                        mBuf, mCurrBufPos, str_byte_size),
                                        encoding));
                try {
                    char[] charain = new char[100];
                    int charsRead;
                    while ((charsRead = reader.read(charain)) != -1) {
                        // A short read leaves stale characters at the end of the array from the
                        // previous chunk. Copying only charsRead characters keeps them out of the
                        // result.
                        if (charsRead < 100) {
                            char[] charout = new char[charsRead];
                            System.arraycopy(charain, 0, charout, 0,
                                    charsRead);
                            charain = charout;
                        }
                        buffer.append(charain);
                    }
                    result = buffer.toString();
                } finally {
                    if (null != reader) {
                        try {
                            reader.close();

                        } catch (final IOException e) {
                            /*
                             * Ignore close failures; the result has
                             * already been read.
                             */
                        }
                    }
                }
            }
            // need to know the terminator size used by this encoding
            int sizeNULL = NULL.getBytes(resolveEncoding()).length;
            // Skips the data and the terminator. With the default encoding, "ab" takes a 4-byte
            // prefix, 4 data bytes and 2 terminator bytes, moving the cursor by 10.
            mCurrBufPos = mCurrBufPos + str_byte_size + sizeNULL;
        } catch (UnsupportedEncodingException e) {
            MSTRWebAPIException ue = new MSTRWebAPIException(
                    "Encoding not supported: " + encoding);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackString", "EXCEPTION", ue);
			throw ue;
		} catch (IOException ioe) {
			MSTRWebAPIException ife = new MSTRWebAPIException(ioe);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackString", "EXCEPTION", ife);
			throw ife;
		}
		return result;
	}

	/**
	 * Unpacks a string whose length prefix is a count of two-byte characters.
	 * @return
	 * @throws MSTRWebAPIException
	 */
	String UnPackWChar() throws MSTRWebAPIException {
        int str_char_size;
        String result;

        if (mCurrBufPos == mSize) {
            // At the end of buffer -- no more data.  Be very robust.
            return "";
        }

        try {
            str_char_size = UnPackInt();
        } catch (MSTRWebAPIException ife) {
            return "";
        }

        // the length is a character count; each character takes two bytes.
        int str_byte_size = 2 * str_char_size;
		if (str_byte_size < 0  || (mSize - mCurrBufPos) < str_byte_size) {
			// we don't have enough data to unpack
			final String infoString = ErrorMsgLib
					.getAndFormatString( -2147207439 );
			MSTRWebAPIException ife = new MSTRWebAPIException( infoString, -2147207439 );
			Log.logger.logp( Level.SEVERE,CLASSNAME,"UnPackWChar","EXCEPTION",ife );
			throw ife;
		}
		
        // Always UTF-16LE, whatever encoding is set. Unlike UnPackString, no terminator is
        // skipped.
        result = new String(mBuf, mCurrBufPos, str_byte_size, StandardCharsets.UTF_16LE);
		
		
		mCurrBufPos = mCurrBufPos + str_byte_size;
		return result;
	}

    
	/**
	 * Writes go through the outer mBuf field, so a writer stays valid after later growth; growth
	 * copies existing bytes to the same offsets.
	 */
	class BufWriter extends OutputStream {
		int startOffset;
		int endOffset;	
		int currPos;
		
		public BufWriter(int startOffset, int endOffset) {
			this.startOffset = startOffset;
			this.endOffset = endOffset;
			this.currPos = this.startOffset;
		}
		
		public void close() {
			//we want to do nothing for a close..we don't have anything to close
		}
		
		/**
		 * Writes all four bytes of b, most significant first, using four bytes of the range. For
		 * example, 0x01020304 becomes 01 02 03 04.
		 */
		public void write(int b) throws IOException {
			if (currPos + 4 <= endOffset) {
				mBuf[currPos] = (byte) ( ( b >> 24 ) & 0xFF );
				mBuf[currPos + 1] = (byte) ( ( b >> 16 ) & 0xFF );
				mBuf[currPos + 2] = (byte) ( ( b >> 8 ) & 0xFF );
				mBuf[currPos + 3] = (byte) ( b & 0xFF );
				currPos = currPos + 4;
			}
            else {
                throw new IOException("Buffer not large enough");
			}
		}

		public void write(byte[] b) throws IOException {
			int length = b.length;
			if (currPos + length <= endOffset) {
				System.arraycopy(b, 0, mBuf, currPos, length);
				currPos = currPos + length;
			}
            else {
                throw new IOException("Buffer not large enough");
			}
		}

		public void write(byte[] b, int off, int len) throws IOException {
			if (b.length < len)
                throw new IOException("Length argument larger than array size");

			if (off < 0)
                throw new IOException("Negative offset passed in");

            if (currPos + len <= endOffset) {
                System.arraycopy(b, off, mBuf, currPos, len);
				currPos = currPos + len;
			}
            else {
                throw new IOException("Buffer not large enough");
			}
		}

		public void flush() {
			//we want to do nothing for a flush..data is written directly into the buffer
		}
	}

    private String resolveEncoding(){
        // Used for both packing and unpacking strings whenever no encoding is set. This encoding
        // writes no byte-order mark.
        return encoding != null ? encoding : "UnicodeLittleUnmarked";
    }
    
    /**
     * @return Returns the encoding.
     */
    String getEncoding() {
        return encoding;
    }

    /**
     * @param encoding The encoding to set.
     * @throws MSTRUncheckedException
     */
    void setEncoding(String encoding) throws MSTRUncheckedException {
        // Affects only later pack and unpack calls; null restores the default encoding.
        this.encoding = encoding;
    }
    
}
