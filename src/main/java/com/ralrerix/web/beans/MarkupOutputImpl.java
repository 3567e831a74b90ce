package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.StatsLog;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockContext;
import com.ralrerix.web.blocks.renderers.JsonRenderer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/***
 * Class for the actual content that will be sent as response to a HTTP request.
 *  MarkupOutput objects deal only with textual and binary data.  All cases of XML,
 *  html, dhtml, and other documents are converted to textual data.
 * An object will be of a single mode: textual or binary.  Some functionality, such as
 *  appending, will only work if the object is in textual mode, and certain actions such
 *  as appending binary data will only work if the object is in binary mode.  Not all
 *  functionality of all methods depends on the current mode.
 */
class MarkupOutputImpl implements MarkupOutput
{
	private ArrayList<Object> outputObjectData = null; //each object should be a byte[] or a String
	private String contentType = ""; //MIME type for the content
	private Hashtable<String, String> headers = null;//extra info to be sent to the client
	private ArrayList<Block> rootBlocks; 
	private ComponentBlock componentBlock;
	private ArrayList<ComponentBlock> childBlocks;
	private StringBuffer errorInfo;
	private boolean hasChildBlocks = false;
	private BlockContext blockContext;
	private Object unserializedObject;
	
	// specify if the object is in binary or textual mode.
	private boolean isBinary = false;
	//specify if the object only contains blocks (and is therefore in textual mode)
	//note: do not need to test for hasOnlyBlocks in many methods because it will be
	//		checked by isEmptyMode (eg a hasOnlyBlocks object will be in "textual mode")
	private boolean hasOnlyBlocks;

	// currentBuf works as a StringBuilder, but can pass an instance of
	// itself to serialize without making a copy
	private StringBuilder currentBuf = null;
	private String currentStr = null;
	private static int initBufSize; 
	private static int bufferLimit;
	static {
		int defaultInitSize = 200;
        int defaultLimit = 1600;
        initBufSize = defaultInitSize;
        bufferLimit = defaultLimit;
		// Settings come from an optional MarkupOutput resource bundle; a missing bundle, missing
		// key or non-numeric value leaves the defaults in place.
		try
		{
		    ResourceBundle bundle = ResourceBundle.getBundle("MarkupOutput");
		    try
		    {
		        initBufSize = Integer.parseInt(bundle.getString("initBufferSize"));
		    }
		    catch (Exception e) { /* no biggie, use default */ }
		    try
		    {
		        bufferLimit = Integer.parseInt(bundle.getString("maxBufferSize"));
		    }
		    catch (Exception e) { /* no big deal, use default */ }
		}
		catch (MissingResourceException mre) { /* no biggie, use default */ }
	    // if initial size is larger than buffer limit, just revert to using defaults
	    if (initBufSize > bufferLimit)
	    {
	    	initBufSize = defaultInitSize;
	    	bufferLimit = defaultLimit;
	    }
	    if (Log.logger.isLoggable(Level.CONFIG))
	    {
	    	Log.logger.logp(Level.CONFIG, "com.ralrerix.web.beans.MarkupOutputImpl", "<clinit>", 
	    				"Set initBufSize to " + initBufSize + " bufferLimit to " + bufferLimit);
	    }
	}

	/***
	 * USED INTERNALLY BY FRAMEWORK ONLY - You should never use the contructor for a concrete instance
	 *  of the MarkupOutput intereface. MarkupOutput objects are returned by most framework
	 *  methods.
	 */
	MarkupOutputImpl()
	{
	}
	
	/***
	 * Causes the MarkupOutput to write the contained textual data to the specified Writer.
	 * @param writer Writer to send output to.
	 * @exception IllegalStateException will return error if the MarkupOutput contains binary
	 *  data (ie getBinaryMode() returns true).
	 */
	public void send(Writer writer) throws IllegalStateException, IOException
	{
		try
		{
			if(StatsLog.logger.isLoggable(Level.FINE))
			{
				StatsLog.logger.entering("com.ralrerix.web.beans.MarkupOutputImpl", "send");
			}
			if (isBinary)
			{
				IllegalStateException ise = new IllegalStateException(
					"send(Writer) can not be performed in binary mode.");
				Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
					"send", "EXCEPTION", ise);
				throw ise;
			}
			
			for (int i = 0; i < this.chunkCount (); i++)
			{
				writer.write( getTextChunkAt (i) );
			}
		}
		finally
		{
			if(StatsLog.logger.isLoggable(Level.FINE))
			{
				StatsLog.logger.exiting("com.ralrerix.web.beans.MarkupOutputImpl", "send");
			}
		}
	}

	/***
	 * Causes the MarkupOutput to write the contained binary data to the specified OutputStream.
	 * @param output Stream to send output to.
	 * @exception IllegalStateException will return error if the MarkupOutput contains textual
	 *  data (ie getBinaryMode() returns false).
	 */
	public void send(OutputStream output) 
		throws IllegalStateException, IOException {
		int j = 0;
		try
		{
			if(StatsLog.logger.isLoggable(Level.FINE))
			{
				StatsLog.logger.entering("com.ralrerix.web.beans.MarkupOutputImpl", "send");
			}
			if (isTextMode())
			{
				IllegalStateException ise = new IllegalStateException(
					"send(OutputStream) can not be performed in text mode.");
				Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
					"send", "EXCEPTION", ise);
				throw ise;
			}
			
			if (outputObjectData != null) {
				// j is kept outside the loop so the catch block can report which chunk was not a
				// byte array.
				for (j = 0; j < outputObjectData.size(); j++)
				{
					byte[] buf = (byte[])outputObjectData.get (j);
					output.write (buf, 0, buf.length);
				}
			}
		}
		catch(ClassCastException e)
		{
		    IllegalStateException ise = new IllegalStateException(
		        "Expected binary contents, but encountered non-binary object " + outputObjectData.get (j) 
		        + " at index " + j);
			Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
				"send", "EXCEPTION", ise);
		    // The original ClassCastException is rethrown; the IllegalStateException built above
		    // only carries the offending index into the log.
		    throw e;
		}
		finally
		{
			if(StatsLog.logger.isLoggable(Level.FINE))
			{
				StatsLog.logger.exiting("com.ralrerix.web.beans.MarkupOutputImpl", "send");
			}
		}
	}
	
	/***
	 * Method that should only be used for chunking text.  Multiple calls to this method
	 *  (which may be called internally) will not necessarily cause each chunk passed in to
	 *  be accessible individually through getTextChunkAt calls.  If a series of strings are 
	 *  appended, they may or may not be contained individually within this MarkupOutput--
	 *  it is possible that a single string output object will contain all the concatenated
	 *  strings.  Passing in a null String has no effect.
	 * @param newData String of text to append to the object.
	 * @exception IllegalStateException will return error if the MarkupOutput contains binary
	 *  data (ie getBinaryMode() returns true).
	 */
	public void append(String newData) throws IllegalArgumentException, IllegalStateException
	{
		if (isBinary)
		{
			IllegalStateException ise = new IllegalStateException(
				"append(String) can not be performed in binary mode.");
			Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
				"append", "EXCEPTION", ise);
			throw ise;
		}
		//if newData is null, do nothing

		//Serialize block data only if needed.
		serializeBlocks();

		if ( newData != null )
		{
			// If .append was called previously, currentStr will contain
			// a reference to the String that was appended previously.  
			// So if currentStr is not null, we know there was just another
			// .append to make it not null, so we can start buffering up
			// an output stream/buffer.
			if (currentStr != null) {
				// A second string triggers buffering: if the two together stay under bufferLimit
				// they are merged into one StringBuilder chunk, e.g. 150 + 300 chars with limit
				// 1600 become one 450-char buffer.
				if ( newData.length() + currentStr.length() < bufferLimit ){
					//currentStr should now be saved to the buffer
					currentBuf = new StringBuilder(initBufSize);
					currentBuf.append(currentStr); // append previous string data
					currentBuf.append(newData); // add the new data
					currentStr = null;
				}
				else
				{
					// the combined text would exceed the buffer limit, so
					// currentStr is added to outputObjectData as its own chunk
					getOutputObjectData().add(currentStr);
					// The new chunk is now the 'current' chunk
					currentStr = newData;
				}
			} else if (currentBuf != null) {
				// Once the pending buffer would reach bufferLimit it is moved into
				// outputObjectData as a finished chunk and the new text starts a fresh pending
				// string, so no single buffered chunk grows past the limit from small appends.
				if (currentBuf.length() + newData.length() >= bufferLimit) {
					// The StringBuilder itself is stored, not a copy; getTextChunkAt and
					// getCopyAsString call toString on each stored object, so both String and
					// StringBuilder chunks are valid here.
					getOutputObjectData().add(currentBuf);
					currentBuf = null;
	 				currentStr = newData;
				} else {
	 				currentBuf.append(newData);
				}
				
			} else {
				// This is the first .append, save it as currentStr
				currentStr = newData;
			}

		}
	}
	
	/**
	 * Serialize child blocks to MarkupOutput, if needed. 
	 * If MarkupOutput has child blocks, then serialize them by rendering to JSON
	 */
	private void serializeChildBlocks()
	{
		// if there are child blocks, render output of child blocks:
		if (hasChildBlocks)
		{
			appendChildBlockOutput();
		}		
	}
	
	/**
	 * Serialize block data to MarkupOutput, if needed. 
	 * If Object has only blocks, then serialize them by rendering them to HTML
	 *  in order to allow appending.  
	 */
	private void serializeBlocks() {
		if (hasOnlyBlocks) {
			appendBlockOutput();
		}
	}

	/***
	 * Method that should be used for chunking binary data.  Multiple calls to this method
	 *  (which may be called internally) will cause each chunk passed in to be accessible
	 *  individually through getBinaryChunkAt calls.  A null or empty array has no effect.
	 * @param newData byte[] data to append to the object.
	 * @exception IllegalStateException will return error if the MarkupOutput contains textual
	 *  data (ie getBinaryMode() returns false).
	 */
	public void append(byte[] newData) throws IllegalArgumentException, IllegalStateException {
		try
		{
			if(Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.entering("com.ralrerix.web.beans.MarkupOutputImpl", "append", newData);
			}
			// Null or empty arrays are ignored and never switch an empty object into binary mode.
			if (newData != null && newData.length > 0) {
				if (isBinary)
					getOutputObjectData().add(newData);
				else {
					// The first non-empty byte array fixes an empty object in binary mode; after
					// that only binary appends are accepted.
					if (isEmptyMode())
					{
		  				getOutputObjectData().add(newData);
		  				isBinary = true;
					}
					else
					{
						IllegalStateException ise = new IllegalStateException(
							"append(byte[]) can not be performed in text mode.");
						Log.logger.logp(Level.WARNING, 
							"com.ralrerix.web.beans.MarkupOutputImpl",
							"append", "EXCEPTION", ise);
						throw ise;
					}
				}
			}
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.exiting("com.ralrerix.web.beans.MarkupOutputImpl", "append");
			}
		}
	}
	
	public void append(ComponentBlock block)
	{
		if(hasComponentBlock())
		{
			componentBlock.addChildBlock(block);
		}
		else
		{
			addChildBlock(block);
		}
	}
	
	/**
	 * append content from one MarkupOutput object to another
	 * @param mo MarkupOutput object to append
	 */
	public void append(MarkupOutput mo) throws IllegalArgumentException, IllegalStateException
	{
		append(mo, false);
	}
	
	public boolean hasErrorInfo(){
		return(errorInfo != null);
	}
	
	public StringBuffer getErrorInfo(){
		return errorInfo;
	}
	
	public void setErrorInfo(StringBuffer error_Info){
		if (hasComponentBlock())
		{
			componentBlock.setErrorInfo(error_Info);
		}
		else
		{
			errorInfo = error_Info;
		}
	}
	
	public void addErrorInfo(String error_Info)
	{
		if (hasComponentBlock())
		{
			// Error text is JavaScript-escaped before it is stored, whether on the component block
			// or locally.
			componentBlock.addErrorInfo(encodeJSCode(error_Info));
		}
		else
		{
			if (errorInfo == null)
			{
				errorInfo = new StringBuffer(encodeJSCode(error_Info));
			}
			else
			{
				errorInfo.append(encodeJSCode(error_Info));
			}
		}
	}
	
	 /***
     * use this flag only when you need control the escaping of string chunk manually
     * e.g. appending a _mo with chunks to another MarkupOutput
     */
    public void append(MarkupOutput mo, boolean escapeString) throws IllegalArgumentException, IllegalStateException
    {
    	
    	try
    	{
    		if(Log.logger.isLoggable(Level.FINER))
    		{
    			Log.logger.entering("com.ralrerix.web.beans.MarkupOutputImpl", "append", mo);
    		}
    		if (mo == null)
    		{
    			return; 
    		}
    		// Error info is taken over directly only when the source has no component block;
    		// otherwise it travels with the component block appended below.
    		if(mo.hasErrorInfo() && !(mo.hasComponentBlock()))
    		{
    			setErrorInfo(mo.getErrorInfo());
    		}
    		if (mo.hasComponentBlock())
    		{
    			// The cast assumes any MarkupOutput reporting a component block is a
    			// MarkupOutputImpl.
    			append(((MarkupOutputImpl)mo).componentBlock);	
    		}
    		else
    		{
    			if (mo.hasChildBlocks()){
    				List blocks = ((MarkupOutputImpl)mo).getChildBlocks();
    				
    				for (int i = 0; i < blocks.size(); i++){
    					append((ComponentBlock)blocks.get(i));
    				}
    			}
    			else if (mo instanceof MarkupOutputImpl && ((MarkupOutputImpl)mo).hasOnlyBlocks) {
    				//MarkupOutput only contains blocks (and only root blocks at that) so need to retain
    				// those blocks as well (cannot simple do append(mo.getTextChunkAt(x)) because
    				// the blocks need to be serialized first (otherwise we'd skip them completely).
    				
    				if (blockContext == null) {
    					blockContext = mo.getBlockContext();
    				}
    				//append all blocks in the masked markup output to this markup output
    				for (int i = 0; i < mo.getBlockCount(); i++) {
    					addBlock(mo.getBlock(i));
    				}
    			}
    			else
    			{
    				if (mo.chunkCount() > 0)
    				{
    					if (mo.getBinaryMode())
    					{
    						if (isTextMode())
    						{
    							IllegalStateException ise = new IllegalStateException(
    								"append(MarkupuOutput) can not be performed when " +
    								"input is in binary mode and this MarkupOutput is in " +
    								"text mode.");
    							Log.logger.logp(Level.WARNING, 
    								"com.ralrerix.web.beans.MarkupOutputImpl",
    								"append", "EXCEPTION", ise);
    							throw ise;
    						}
    						else
    						{
    							// An empty target becomes binary before the loop so the byte-array
    							// appends below are accepted.
    							if (isEmptyMode())
    							{
    								isBinary = true;
    							}
    							for (int i = 0; i < mo.chunkCount(); i++)
    							{
    								this.append(mo.getBinaryChunkAt(i));
    							}
    						}
    					}
    					else
    					{
    						if (isBinary)
    						{
    							IllegalStateException ise = new IllegalStateException(
    								"append(MarkupOutput) can not be performed when " +
    								"input is in text mode and this MarkupOutput is in " + 
    								"binary mode.");
    							Log.logger.logp(Level.WARNING, 
    								"com.ralrerix.web.beans.MarkupOutputImpl",
    								"append", "EXCEPTION", ise);
    							throw ise;
    						}
    						else 
    						{	//Serialize block data only if needed.
    							serializeBlocks();
    						}
    						
    						// Escaping is skipped when either side is an EncodedMarkupOutput; when
    						// both are, chunks are passed with false so they are not encoded a
    						// second time.
    						boolean escapeStr = escapeString && !(this instanceof EncodedMarkupOutput) 
    						&& !(mo instanceof EncodedMarkupOutput);
    						
    						for (int i = 0; i < mo.chunkCount(); i++)
    						{
    							String str = (escapeStr) ? encodeJSCode(mo.getTextChunkAt(i)) : mo.getTextChunkAt(i);
    							if (this instanceof EncodedMarkupOutput && mo instanceof EncodedMarkupOutput)
    							{
    								((EncodedMarkupOutput)this).append(str, false);
    							}
    							else
    							{
    								this.append(str);
    							}
    						}


    					}
    				}
    			}
    		}
    	}
    	finally
    	{
    		if(Log.logger.isLoggable(Level.FINER))
    		{
    			Log.logger.exiting("com.ralrerix.web.beans.MarkupOutputImpl", "append");
    		}
    	}
    }
    
    /**
     * Serialize Block data into 'this' MarkupOutput object.  This method is called in any case
     *  where the Block data is about to be lost (such as appending another MarkupOutput object
     *  containing different blocks to this MarkupOutput).
     */
    private void appendBlockOutput() {
		
		for (int i = 0; i < this.getBlockCount(); i++) {
			appendBlockOutput(this.getBlock(i));
		}
		
    }
    
    /**
     * Render Child Block output (to JSON) into 'this' MarkupOutput object.
     */
    private void appendChildBlockOutput(){
    	for(int i = 0; i < getChildBlocks().size(); i++ ){
    		appendBlockOutput(getChildBlocks().get(i));
    	}
    }
    
    /**
     * Serialize the specified component block as JSON and write its output into 'this' MarkupOutput
     * @param block the component block to convert
     */
    private void appendBlockOutput(ComponentBlock block){
    	// The flag is cleared before serializing so that the chunkCount calls made while rendering
    	// do not re-enter appendChildBlockOutput and render the same blocks again.
    	if(hasChildBlocks)
    		hasChildBlocks = false;
  	
    	// Each component block is rendered with a fresh context using the JSON renderer,
    	// independent of this object's blockContext.
    	BlockContext newContext = new BlockContext();
        newContext.setRenderer(new JsonRenderer());
    	block.serializeInto(this, newContext);
    	
    }
    
    /**
     * Serialize the specified block data into 'this' MarkupOutput object.
     * @param block the Block to serialize into this MarkupOutput object.
     */
    private void appendBlockOutput(Block block) throws IllegalStateException {
    	try {
    		if (block == null )
	    		return; 
	    	
	    	// once a block is serialized, the object no longer contains only blocks
	    	if (hasOnlyBlocks){
	    		hasOnlyBlocks = false;
	    	}
	    	
	    	// Get the textual, displayable version of the Block and append to MarkupOutput
	    	append(block.generateMarkup(blockContext));
    	}
    	catch (Exception e) {
    		Log.logger.logp(Level.SEVERE
                 , "com.ralrerix.web.beans.MarkupOutputImpl"
                 , "appendBlockOutput"
                 , e.getMessage()
                 , e
                 );
    		// Any rendering failure is logged and resurfaces as an IllegalStateException carrying
    		// only the message.
    		throw new IllegalStateException(e.getMessage());
    	}
    }
    
    /***
     * convenience method, same as calling
     *  append(newData.toString());
     */
    public void append(Object newData) throws IllegalArgumentException, IllegalStateException
    {
    	//Serialize block data only if needed.
    	serializeBlocks();
			
    	if (newData != null) {
    		String newStr = newData.toString();
    		append(newStr);
    	}
    }
    
    /***
     * returns a textual chunk at a specified index
     * @param index int index of the chunk to return
     * @return String representing the chunk at the specified index.
     * @exception IndexOutOfBoundsException will be thrown if the specified index is greater
     *      than the value returned by the chunkCount() method, or if no index has been 
     *      previously retrieved. You should catch this exception and treat it as a stopping
     *      point of the iteration.
     * @exception IllegalStateException will return error if the MarkupOutput contains binary
     *  data (ie getBinaryMode() returns true).
     */
    public String getTextChunkAt(int index) throws IndexOutOfBoundsException, IllegalStateException {
    	String retStr = null;
		try
		{
			if(Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.entering("com.ralrerix.web.beans.MarkupOutputImpl", "getTextChunkAt", String.valueOf(index));
			}
			if (isBinary) {
				IllegalStateException ise = new IllegalStateException(
					"getTextChunkAt(int) can not be performed in binary mode.");
				Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
					"getTextChunkAt", "EXCEPTION", ise);
				throw ise;
			}
			
			//Serialize block data only if needed.
			serializeBlocks();
			
			// The pending currentStr or currentBuf is a virtual last chunk at index
			// outputObjectData.size(); e.g. with 2 stored chunks and a pending buffer, index 2
			// returns the buffer's text.
			if (index == (outputObjectData != null ? outputObjectData.size() : 0)
				&& (currentStr != null || currentBuf != null))
			{
				retStr = currentStr != null ? currentStr : currentBuf.toString();
			}
			else if (outputObjectData == null) {
			    IndexOutOfBoundsException ioobe = new IndexOutOfBoundsException();
				Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
					"getTextChunkAt", "EXCEPTION", ioobe);
			    throw ioobe;
			}
			else {
				retStr = outputObjectData.get(index).toString();
			}
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.exiting("com.ralrerix.web.beans.MarkupOutputImpl", "getTextChunkAt");
			}
		}
		return retStr;
	}

	/***
     * returns a binary chunk at a specified index
     * @param index int index of the chunk to return
     * @return byte[] representing the chunk at the specified index.
     * @exception IndexOutOfBoundsException will be thrown if the specified index is greater
     *      than the value returned by the chunkCount() method, or if no index has been 
     *      previously retrieved. You should catch this exception and treat it as a stopping
     *      point of the iteration.
     * @exception IllegalStateException will return error if the MarkupOutput contains textual
     *  data (ie getBinaryMode() returns false).
     */
    public byte[] getBinaryChunkAt(int index) throws IndexOutOfBoundsException, IllegalStateException {
		try
		{
			if(Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.entering("com.ralrerix.web.beans.MarkupOutputImpl", 
					"getBinaryChunkAt", String.valueOf(index));
			}
			if (isTextMode()) {
				IllegalStateException ise = new IllegalStateException(
					"getBinaryChunkAt(int) can not be performed in text mode.");
				Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
					"getBinaryChunkAt", "EXCEPTION", ise);
				throw ise;
			}
			
			if (outputObjectData == null) {
			    IndexOutOfBoundsException ioobe = new IndexOutOfBoundsException();
				Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
					"getBinaryChunkAt", "EXCEPTION", ioobe);
				throw ioobe;
			}
			else {
				return (byte[])outputObjectData.get(index);
			}
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.exiting("com.ralrerix.web.beans.MarkupOutputImpl", 
					"getBinaryChunkAt");
			}
		}
	}

	/***
     * returns the binary data in this MarkupOutput.  If there is a single chunk, that chunk
     *  itself is returned; otherwise the chunks are concatenated into a new array.  Methods
     *  such as that used to set the content should be used if modifications are to be made
     *  to the data in the MarkupOutput.
     * @return byte[] with MarkupOutput's data, or null if there is none.
     * @exception IllegalStateException will return error if MarkupOutput is in textual mode.
     */
	public byte[] getBinaryContent() throws IllegalStateException {
		if (isTextMode())
			throw new IllegalStateException(
				"Cannot return binary content--MarkupOutput contains textual data.");
		int index;
		// A single chunk is returned as the stored array itself, so changes to it alter this
		// object's content.
		if (outputObjectData == null || outputObjectData.size() == 0)
			return null;
		else if (outputObjectData.size() == 1)
			return (byte[]) outputObjectData.get(0);
		else {
		    //get the total length of data you will need
			int totalLength = getContentLength();
	
			//create the array that will hold your data
			byte[] allData = new byte[totalLength];

			//now add 
			byte[] tmpChunk;
			int startPos = 0;
			for (index = 0; index < outputObjectData.size(); index++) {
				tmpChunk = (byte[]) outputObjectData.get(index);
				System.arraycopy(tmpChunk, 0, allData, startPos, tmpChunk.length);
				startPos += tmpChunk.length;
		        }
			return allData;
		}
	}
	
	/***
     * sets the binary data in this MarkupOutput.  Invoking this method will
     *  clear any previously set data.  The method will fail, however, if this MarkupOutput
     *  is set to text mode (use append or addChunk to append chunks in this case).
     * @param data byte[] data to be set as this MarkupOutput's data
     * @exception IllegalStateException if MarkupOutput is in text mode.
     */
	public void setBinaryContent(byte[] data) throws IllegalStateException {
		// An empty object is not in text mode, so setting binary content on it is allowed and
		// switches it to binary.
		if (isTextMode())
			throw new IllegalStateException(
				"Cannot set binary content--MarkupOutput contains textual data.");
		// Existing chunks are cleared first; a null or empty array then leaves the object empty
		// but still in binary mode if it was already binary.
		if (outputObjectData != null)
			outputObjectData.clear();
		append(data);
	}

	    /***
     * returns the number of chunks in this MarkupOutput object
     * @return int indicating number of chunks
     */
    public int chunkCount() {
        int numChunks = 0;
        
        // Counting chunks forces any pending child and root blocks to be rendered first, so the
        // count and the chunks read afterwards agree; calling this method therefore changes the
        // object's content.
        serializeChildBlocks();
        
        serializeBlocks();
        
        if (outputObjectData != null){
            numChunks += outputObjectData.size();
        }
        // The pending string or buffer counts as one extra chunk even though it is not yet in
        // outputObjectData.
        numChunks += ((currentStr != null || currentBuf != null) ? 1 : 0);
        if(Log.logger.isLoggable(Level.FINER))
        {
            Log.logger.logp(Level.FINER, "com.ralrerix.web.beans.MarkupOutputImpl",
                    "chunkCount", "Property value", String.valueOf(numChunks));
        }
        return numChunks;
    }
    

    /***
     * returns true if MarkupOutput has no data
     * @return true if no data in MarkupOutput
     */
    private boolean isEmptyMode()
    {
    	//There are three indicators to whether the object is empty:
    	// outputObjectData -- must be empty (or null)
    	// currentBuf and currentStr -- must not be set (must be null)
    	// hasOnlyBlocks -- must not be set (false)
    	if ((outputObjectData != null && outputObjectData.size() != 0)
    		|| currentBuf != null 
    		|| currentStr != null 
    		|| hasOnlyBlocks)
    		return false;
    	return true;
    }
    
    /***
     * returns true if MarkupOutput is in text mode; an empty MarkupOutput is not in text mode
     */
    private boolean isTextMode()
    {
    	if(isBinary)
    		return false;
    	// An object holding only unrendered blocks counts as text, because those blocks render to
    	// markup.
    	if(hasOnlyBlocks)
    		return true;
    	// An empty object is neither text nor binary, so it can still accept either kind of data.
    	if (isEmptyMode())
    		return false;
    	return true;
    }
    
	/***
     * (text/binary) returns true if all data is binary
     * @return true if contents are binary, false if textual
     * @label BinaryMode
     */
    public boolean getBinaryMode()
    {
    	// if we haven't been able to determine the type because we are empty,
    	// then the default is textual
    	if(Log.logger.isLoggable(Level.FINER))
       {
           Log.logger.logp(Level.FINER, "com.ralrerix.web.beans.MarkupOutputImpl",
                   "getBinaryMode", "Property value", String.valueOf(isBinary));
       }
    	// An empty object reports false here, meaning textual by default, although isTextMode
    	// treats it as neither.
    	return isBinary;
    }
    
	/***
     * MIME type of the content in the MarkupOutput object
     * @return String of the MIME type
     * @label ContentType
     */
    public String getContentType()
    {
    	String retStr = null;
    	retStr = contentType;
    	if(Log.logger.isLoggable(Level.FINER))
    	{
    		Log.logger.logp(Level.FINER, "com.ralrerix.web.beans.MarkupOutputImpl",
    			"getContentType", "Property value", retStr);
    	}
    	return retStr;
    }

    /***
     * Property for the length of the object's data: bytes for binary data, characters
     *  for textual data
     * @return int representing the length
     * @label ContentLength
     */
	public int getContentLength()
    {
    	int contentLength = 0;
    	if ( isBinary ) { //If it is a binary stream, just sum the chunk lengths
    		if(outputObjectData != null){
	    		for(int i = 0; i < outputObjectData.size();i ++)
	    			contentLength += ((byte[])outputObjectData.get(i)).length;
    		}
    	} else { //If it is a textual stream...
    		// Text length counts characters, not bytes; reading chunks here also renders any
    		// pending blocks.
    		if (isEmptyMode() && !hasChildBlocks)
    			;
	    	else {
		    //...just sum the lengths of all the text chunks
		    for (int i = 0; i < chunkCount(); i++)
		        contentLength += getTextChunkAt(i).length();
		    //note: this counts characters, not bytes, so it only matches the byte
		    //length for ASCII data.
	    	}
    	}
    	if(Log.logger.isLoggable(Level.FINER))
    	{
    		Log.logger.logp(Level.FINER, "com.ralrerix.web.beans.MarkupOutputImpl",
    			"getContentLength", "Property value", String.valueOf(contentLength));
    	}
    	return contentLength;
    }
    
    /***
     * Sets the MIME type.  This will be the MIME type provided to the client as content-type
     *  information
     * @param newVal MIME type of the content.
     */
    public void setContentType(String newVal)
    {
    	if(Log.logger.isLoggable(Level.FINER))
    	{
    		Log.logger.logp(Level.FINER, "com.ralrerix.web.beans.MarkupOutputImpl",
    			"setContentType", "Property value", new Object[] {newVal});
    	}
    	contentType = newVal;
    }
    
    /***
     * convenience method for adding extra header information to the data be sent to the
     *  client.
     * @param key String representing the new key for the header info.
     * @param value String representing the value for the header info.
     */
    public void addHeader(String key, String value)
    {
    	try
    	{
    		if(Log.logger.isLoggable(Level.FINER))
    		{
    			Log.logger.entering("com.ralrerix.web.beans.MarkupOutputImpl", 
    				"addHeader", new Object[] {key, value});
    		}
    		getHeaders().put (key, value);
    	}
    	finally
    	{
    		if(Log.logger.isLoggable(Level.FINER))
    		{
    			Log.logger.exiting("com.ralrerix.web.beans.MarkupOutputImpl", "addHeader");
    		}
    	}
    }

    /***
     * returns the number of extra header keys in the data sent to the client
     * @return int representing the number of header keys.
     */
	public int getHeaderCount()
    {
		int len = 0;
		if (headers != null) {
		    len = headers.size();
		}
		if(Log.logger.isLoggable(Level.FINER))
		{
			Log.logger.logp(Level.FINER, "com.ralrerix.web.beans.MarkupOutputImpl",
				"getHeaderCount", "Property value", String.valueOf(len));
		}
		return len;
    }

    /***
     * returns the key of the header at the specified position in the headers collection.
     * @param pos int representing the position of the key to retrieve.
     * @return String representing the key of the header at the specified position.
     */
	public String getHeaderKey(int pos)
    {
		String retStr = null;
		try
		{
			if(Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.entering("com.ralrerix.web.beans.MarkupOutputImpl", 
					"getHeaderKey", new Object[] {String.valueOf(pos)});
			}
			
			// Position follows the Hashtable's key enumeration order, which is not the insertion
			// order; an out-of-range position returns null.
			if (headers != null) {
			    Enumeration e = headers.keys();
			    int i = -1;
			    while (e.hasMoreElements()) {
			        i++;
			        Object key = e.nextElement();
			        if (i == pos) {
			            retStr = key.toString();
			            break;
			        }
			    }
			}
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.exiting("com.ralrerix.web.beans.MarkupOutputImpl", 
					"getHeaderKey", retStr);
			}
		}
		return retStr;
    }

    /***
     * returns the value associated with the specified key for the extra header information
     *  sent to the client.
     * @param key String representing the specific key to retrieve.
     * @return String representing the value of the extra header info at the specified key,
     *  or null if the key is not found.
     */
    public String getHeaderValue(String key)
    {
    	String retStr = null;
    	if (headers == null)
    		retStr = null;
    	else
	    	retStr = headers.get(key);
    	if(Log.logger.isLoggable(Level.FINER))
    	{
    		Log.logger.logp(Level.FINER, "com.ralrerix.web.beans.MarkupOutputImpl",
    			"getHeaderValue", "Property value", retStr);
    	}
    	return retStr;
    }

    /**
     * If the MarkupOutput object is of a textual mode, the contents will be returned
     * 	as a single String.
     * @return single String representing all textual contents
     * @exception IllegalStateException if MarkupOutput contains binary data
     * @see #getBinaryMode()
     * @see #getBinaryContent()
     */
    public String getCopyAsString() {
    	try {
    		if(Log.logger.isLoggable(Level.FINER))
    		{
    			Log.logger.entering("com.ralrerix.web.beans.MarkupOutputImpl", "getCopyAsString");
    		}
    		if (isBinary) {
                IllegalStateException ise = new IllegalStateException(
                	"getCopyAsSting() can not be performed in binary mode.");
            	Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
            		"getCopyAsString", "EXCEPTION", ise);
            	throw ise;
            }
            
            //Serialize block data only if needed.
            serializeChildBlocks();
            serializeBlocks();
            
    		// With no stored chunks the pending text is returned directly, avoiding an extra copy.
    		if(outputObjectData == null || outputObjectData.size() == 0)
    		{
    			if (currentBuf != null) {
    				return currentBuf.toString();
    			} else if (currentStr != null) {
    				return currentStr;
    			} else {
	    			return "";
    			}
    		}
    		
    		StringBuilder retVal = new StringBuilder();
    		
    		for(int i = 0; i < outputObjectData.size(); i++)
    		{
    			retVal.append(outputObjectData.get(i).toString());
    		}
    		// Stored chunks come first and the pending buffer or string last, matching the order
    		// of getTextChunkAt.
    		if (currentBuf != null) {
                retVal.append(currentBuf.toString());
            } else if (currentStr != null) {
                retVal.append(currentStr);
            }
    		return retVal.toString();
    	}
    	finally
    	{
    		if(Log.logger.isLoggable(Level.FINER))
    		{
    			Log.logger.exiting("com.ralrerix.web.beans.MarkupOutputImpl", "getCopyAsString");
    		}
    	}
    }
    
    /***
     * return the ArrayList of the object's data.  If there is no data set, then the 
     *  ArrayList will be created, set to the internal data, and then returned.  Any
     *  currentBuf or currentStr is not part of the returned data.
     */
	private ArrayList<Object> getOutputObjectData()
    {
    	if(outputObjectData == null)
    	{
    		outputObjectData = new ArrayList<Object>();
    	}
    	return outputObjectData;
    }

	/***
     * Return the Hashtable of the object's header information.  If there is no data yet, the
     * 	Hashtable will be created, set, and then returned.
     */
	private Hashtable<String, String> getHeaders()
    {
    	if(headers == null)
    		headers = new Hashtable<String, String>();
    	return headers;
    }    
    
	/**
	 * getter for the list of component block references
	 */
	public List<ComponentBlock> getChildBlocks()
	{
		return childBlocks;
	} 
	
	/**
	 * does this markup ouput have any component blocks?
	 */
	public boolean hasChildBlocks()
	{
		return childBlocks != null && childBlocks.size() > 0;
	} 
	
	public ComponentBlock getComponentBlock()
	{
		return componentBlock;
	}
	
	public void setComponentBlock(ComponentBlock block)
	{
		componentBlock = block;
	}
	
	public boolean hasComponentBlock()
	{
		return componentBlock != null;
	}
	
	/**
	 * access the number of root blocks
	 * @return the number of root blocks, or zero if there are none
	 */
	public int getBlockCount() {
		if (rootBlocks == null)
			return 0;
		return rootBlocks.size();
	}
	
	/**
	 * access a root block by it's position
	 * @param blockNumber the position of the block
	 * @exception IllegalArgumentException will be thrown if you try access a block at a position
	 * 			if the MarkupOutput object has no reference to any root Blocks at all data.
	 * @return A Block
	 */  
	public Block getBlock(int blockNumber) {
		// With no root blocks any index fails with IllegalArgumentException; with blocks, a bad
		// index fails from the list itself.
		if (rootBlocks == null) {
			throw new IllegalArgumentException(
				"In com.ralrerix.web.beans.MarkupOutputImpl.getBlock: there is no Block at index '"
				+ blockNumber + "'");
		}
		return rootBlocks.get(blockNumber);
	}
    /**
     * Add a component block reference to this markup output
     * @param childBlock the block to add to this markup output
     */
    public void addChildBlock(ComponentBlock childBlock)
    {
    	if(childBlocks == null)
    	{
    		childBlocks = new ArrayList<ComponentBlock>();
    		// The flag is only set when the list is created; it is cleared once the child blocks
    		// have been rendered, while the list itself remains.
    		hasChildBlocks = true;
    	}
    	childBlocks.add(childBlock);
    	//access model not needed; we'll generate Json direclty
    }

	/**
	 * Add the value to the root block level.
	 */
	public void addBlock(Block rootBlock)
	{
		if (isBinary) {
			IllegalStateException ise = new IllegalStateException(
				"addBlock can not be performed this MarkupOutput is in binary mode.");
			Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.MarkupOutputImpl",
				"addBlock", "EXCEPTION", ise);
			throw ise;
		}
		
		// Only the first block added to an empty object is deferred; later blocks, or a first
		// block added after text, are rendered immediately so output order matches call order.
		if (rootBlocks == null){
			rootBlocks = new ArrayList<Block>();
			//If this is the first block added, we can be fast and lazy and not serialize it
			// until it's absolutely needed (eg, when getTextChunkAt is called, etc.).
			if (isEmptyMode())
				hasOnlyBlocks = true;
		}
		rootBlocks.add(rootBlock);
		// While hasOnlyBlocks is set, blocks accumulate in rootBlocks and are rendered later by
		// serializeBlocks.
		if (!hasOnlyBlocks)
			appendBlockOutput(rootBlock);
	}
	
	public BlockContext getBlockContext()
	{
		return blockContext;
	}

	public void setBlockContext(BlockContext blockContext)
	{
		this.blockContext = blockContext;
	}
	
	/**
	 * Since ComponentBlocks are not rendered to text at the time of execution, we need to maintain a reference to for JSON rendering 
	 */
	public void setUnserializedObject(Object object)
	{
		unserializedObject = object;
	}
	
	public Object getUnserializedObject()
	{
		return unserializedObject;
	}
	
    /**
     * Each character here is replaced by the string at the same index in encodingReplacements, so
     * the two arrays must stay the same length and order.
     */
    private static final char[] charsToEncode = { 
        '\r', 
        '\n',
        '\\',
        '\'' 
    };
    private static final String[] encodingReplacements = {
        "",     // \r
        "",     // \n
        "\\\\", // \\ 
        "\\'"   // \' 
    };
    
    public static String encodeJSCode(String s)
    {
        return encodeJSCode(s, true);
    }
    
    public static String encodeJSCode(String s, boolean checkLength)
    {
        // A null input is returned as null.
        if (s != null)
        {
            // Above 20000 characters a regular-expression pass is used; both paths drop carriage
            // returns and newlines and put a backslash before backslashes and single quotes, e.g.
            // it's becomes it\'s.
            s = checkLength && (s.length() > 20000)
                // for big strings, use the regular expression approach
                ? s.replaceAll("\\r?\\n?", "").replaceAll("\\\\|'", "\\\\$0") 
                // otherwise use the character replacement table
                : StringUtils.replaceCharsWithStrings(s, charsToEncode, encodingReplacements);
        }
        
        return s;
    }
}
