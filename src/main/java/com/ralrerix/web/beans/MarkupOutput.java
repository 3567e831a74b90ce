package com.ralrerix.web.beans;

import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

/**
 * An output object representing a markup stream. It can store text and
 * binary chunks, and have associated MIME properties (content type, extra
 * headers).
 */
public interface MarkupOutput
{
   /**
    * Sends content to a Writer.
    *
    * @param pw the writer to send the content to.
    */
   void send( Writer pw ) throws IllegalStateException, IOException;

   /**
    * Sends content to an OutputStream.
    *
    * @param os the stream to send the content to.
    */
   void send( OutputStream os ) throws IllegalStateException, IOException;

   /**
    * Appends the content of another buffered object.
    *
    * @param pageContent MarkupOutput to append.
    */
   void append( MarkupOutput pageContent )
      throws IllegalArgumentException, IllegalStateException;

   /**
    * Appends a piece of string to the buffer.
    *
    * @param text String text to append to the MarkupOutput.
    */
   void append( String text )
      throws IllegalArgumentException, IllegalStateException;

   /**
    * Appends a piece of binary content to the buffer.
    *
    * @param content bytes to append to the MarkupOutput.
    */
   void append( byte[] content )
      throws IllegalArgumentException, IllegalStateException;

   /**
    * Appends an object to this buffer.
    *
    * @param pageObject Object to append to this buffer.
    */
   void append( Object pageObject )
      throws IllegalArgumentException, IllegalStateException;

   /**
    * Appends the content of another buffered object.
    *
    * @param pageContent MarkupOutput to append.
    * @param resizeable if any resulting buffer should be resizeable.
    */
   void append( MarkupOutput pageContent, boolean resizeable )
      throws IllegalArgumentException, IllegalStateException;

   /**
    * Gets a string chunk.
    *
    * @param index the chunk's index.
    *
    * @return String chunk.
    */
   String getTextChunkAt( int index )
      throws IndexOutOfBoundsException, IllegalStateException;

   /**
    * Gets a binary chunk.
    *
    * @param index the chunk's index.
    *
    * @return Binary chunk.
    */
   byte[] getBinaryChunkAt( int index )
      throws IndexOutOfBoundsException, IllegalStateException;

   /**
    * Gets binary content.
    *
    * @return Binary content.
    */
   byte[] getBinaryContent() throws IllegalStateException;

   /**
    * Sets binary content.
    *
    * @param data the binary content.
    */
   void setBinaryContent( byte[] data ) throws IllegalStateException;

   /**
    * Gets the count of chunks of content.
    *
    * @return Number of chunks in the buffered object.
    */
   int chunkCount();

   /**
    * States the type of this buffered object.
    *
    * @return true if buffered object is in binary mode.
    */
   boolean getBinaryMode();

   /**
    * Gets the MIME type of the buffered object.
    *
    * @return MIME type of buffered object.
    */
   String getContentType();

   /**
    * Gets the length of the buffered content.
    *
    * @return Length of buffered object.
    */
   int getContentLength();

   /**
    * Sets a MIME type to the buffered object.
    *
    * @param mimeType the MIME type.
    */
   void setContentType( String mimeType );

   /**
    * Adds a header key/value pair to the buffered object.
    *
    * @param key Header key.
    * @param value Header value.
    */
   void addHeader( String key, String value );

   /**
    * Gets the count of key/value pairs associated with the buffered object.
    *
    * @return Number of header key/value pairs
    */
   int getHeaderCount();

   /**
    * Gets a header key, at the index specified.
    *
    * @param index the index of the wanted header key.
    *
    * @return Header key.
    */
   String getHeaderKey( int index );

   /**
    * Gets a header value, at a given key.
    *
    * @param key the key for the header value.
    *
    * @return Header value
    */
   String getHeaderValue( String key );

   /**
    * Gets the String content of this object.
    *
    * @return String copy of the object.
    */
   String getCopyAsString();

   /**
    * Gets the count of child blocks.
    *
    * @return Number of child blocks buffered
    */
   int getBlockCount();

   /**
    * Gets a child block stored in this object.
    *
    * @param index Index of the child block.
    *
    * @return Block stored at index.
    */
   Block getBlock( int index );

   /**
    * Stores a child block in this object.
    *
    * @param child Child block to store.
    */
   void addBlock( Block child );

   /**
    * Returns the block context of this buffered object.
    *
    * @return The block context.
    */
   BlockContext getBlockContext();

   /**
    * Sets the block context of this buffered object.
    *
    * @param context the block context.
    */
   void setBlockContext( BlockContext context );

   /**
    * Sets an unserialized object along with this MarkupOutput content.
    * Unserialized objects may be returned through {@link #getUnserializedObject()}.
    *
    * @param o the object to store.
    */
   void setUnserializedObject( Object o );

   /**
    * Gets the unserialized object stored earlier in a previous call to
    * {@link #setUnserializedObject(Object)}.
    *
    * @return Retrieved unserialized object
    */
   Object getUnserializedObject();

   /**
    * The members from here on have no documentation of their own; the comments only name what each
    * one handles.
    */
   void setComponentBlock( ComponentBlock cb );

   boolean hasComponentBlock();

   ComponentBlock getComponentBlock();

   void append( ComponentBlock cb );

   /**
    * Lists the component blocks appended through append(ComponentBlock).
    */
   List<ComponentBlock> getChildBlocks();

   boolean hasChildBlocks();

   /**
    * Tells whether any error text has been recorded.
    */
   boolean hasErrorInfo();

   /**
    * Adds error text to what is already recorded.
    */
   void addErrorInfo( String errStr );

   StringBuffer getErrorInfo();

   /**
    * Replaces the recorded error text with the buffer passed in.
    */
   void setErrorInfo( StringBuffer errInfo );

}
