package com.ralrerix.utils.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple XML builder. Goal is to have a fast way of creating simple XML fragments. The class allows
 * creating XML buffer one element/tag at a time.
 * <p>
 * While it is possible to build the entire XML document using one XMLBuilder, a fragment built in a
 * separate XMLBuilder can be appended to the main builder using {@link #append(XMLBuilder)}.
 * <p>
 * <em>NOTE</em>: this class is not thread-safe.
 */
public class XMLBuilder
{
	private static final String ENT_QUOT = "&quot;";
	private static final String ENT_APOS = "&apos;";
	private static final String ENT_AMP = "&amp;";
	private static final String ENT_LT = "&lt;";
	private static final String ENT_GT = "&gt;";
	
	// default buffer size
	private static final int DEFAULT_BUFFSIZE = 1000;
	
	// initial size of the buffer, allocated lazily on first use
	int buffSize = DEFAULT_BUFFSIZE;

	// XML buffer
	StringBuffer buffer;
	
	// currently open element
	protected Element curElt;
	
	// stack of open elements
	private List eltStack = new ArrayList();
	
	//  position of "parked" element on the stack top
	private int headPos = -1;
	
	// if true will encode the buffer prior to returning buffer
	private boolean encode;

	// true once the buffer has been encoded, so it is only encoded once
	private boolean encoded;
	
	
	///////////////////////////////////////////////////
	// Construction
	//
	///////////////////////////////////////////////////
	
	/**
	 * Creates an XMLBuilder, auto-allocated buffer with default size is used
	 * and content is not getting encoded.
	 */
	public XMLBuilder(){
		this( DEFAULT_BUFFSIZE );
	}

	/**
	 * Creates an XMLBuilder, auto-allocated buffer with specified initial size is used
	 * and content is not getting encoded.
	 * 
	 * @param bufferSize initial buffer size
	 */
	public XMLBuilder( int bufferSize ){
		this( bufferSize, false );
	}
	
	/**
	 * Creates an XMLBuilder, auto-allocated buffer with specified initial size is used
	 * and content is encoded prior to returning buffer, if encode=true.
	 * 
	 * @param buffSize initial buffer size, if negative initial buffer size is set to DEFAULT_BUFFSIZE
	 * @param encode if true will encode buffer returned to a user (if called, one of the getBuffer methods)
	 */
	public XMLBuilder( int buffSize, boolean encode ){
		super();
		
		// Zero is accepted. Only negative values fall back to the default size.
		if ( buffSize < 0 )
			buffSize = DEFAULT_BUFFSIZE;
		
		this.buffSize = buffSize;
		this.encode = encode;		
	}

	/**
	 * Creates an XMLBuilder using provided buffer and no encoding.
	 * 
	 * @param buffer the buffer to use
	 */
	public XMLBuilder( StringBuffer buffer ){
		this( buffer, false );
	}
	
	/**
	 * Creates an XMLBuilder using provided buffer and encode parameter
	 * 
	 * @param buffer
	 */
	public XMLBuilder( StringBuffer buffer, boolean encode )
	{
		super();
		
		// A null buffer leaves the field unset, and a buffer is then allocated lazily with the
		// default size.
		if ( buffer  != null )
			this.buffer = buffer;
		this.encode = encode;
	}

	/**
	 * Resets XMLBuilder state by discarding all XML content accumulated so far.
	 * After reset is called XMLBuilder can be used from scratch
	 */
	public void reset()
	{
		// The buffer is emptied and the current element, stack position and encoded flag are
		// reset. The element stack list stays in place, and its slots are reused by the next adds.
		getRawBufferInternal().setLength( 0 );

		// "park" and reset the current element
		curElt = null;
		headPos = -1;
		encoded = false;
	}
	
	/**
	 * Initializes the XMLBuilder using provided content
	 * 
	 * @param content to initialize builder with
	 */
	public void init( StringBuffer content )
	{
		reset();
		getRawBufferInternal().append( content );
	}
	
	/**
	 * Initializes the XMLBuilder using provided content
	 * 
	 * @param content to initialize builder with
	 */
	public void init( String content )
	{
		reset();
		getRawBufferInternal().append( content );
	}
	
	/**
	 * Tells whether this XMLBuilder for configured to encode its content prior to 
	 * serving it to a caller.
	 * 
	 * @return true if will encode prior to delivering content to a caller
	 */
	public boolean isEncode(){
		return encode;
	}

	///////////////////////////////////////////////////
	// Add methods
	//
	///////////////////////////////////////////////////
	
	/**
	 * Adds a new element tag (<elementName>) as a child of the current element.
	 * 
	 * @param tagName
	 * @return
	 * @throws XMLBuilderException if current element contains text
	 */
	public XMLBuilder addChild( String tagName ) throws XMLBuilderException
	{
		if ( curElt != null && curElt.hasText )
		{
			throw new XMLBuilderException(
				"Can not add a child to the element that already contains text." );
		}

		return addChildMixed( tagName );
	}
	
	/**
	 * Unlike addChild, this does not reject a parent that already holds text, so elements and text
	 * can be mixed under one parent.
	 */
	public XMLBuilder addChildMixed( String tagName ) throws XMLBuilderException
	{

		// close current element
		if ( curElt != null )
		{
			// Writes the pending '>' of the parent's start tag before the child's '<' is appended,
			// so the parent's attributes can no longer be added after this point.
			curElt.closeTag();
			curElt.hasChildren = true;
			
			// increment the stack head
			headPos++;
		}

		// (re)use element on the top of the stack
		if ( headPos + 1 == eltStack.size() )
		{
			curElt = new Element( tagName ); 
			eltStack.add( curElt );
		}
		else
		{
			curElt = (Element)eltStack.get( headPos + 1 );
			curElt.setTagName( tagName );
		}

		return this;
	}

	/**
	 * Elements above the named parent are closed while the parent stays open, so the new tag
	 * becomes its child. The call fails with XMLBuilderException if no open element has that name.
	 */
	public XMLBuilder addChildTo(
		String parentTagName, String tagName ) throws XMLBuilderException
	{
		// close all elts from the top of the stack until "parent" elt is reached
		closeElements( parentTagName, false );

		addChild( tagName );
		
		return this;
	}

	
	/**
	 * If the closed element was the root, curElt becomes null and the new tag is started at the
	 * top level, as a second root.
	 */
	public XMLBuilder addSibling( String tagName ) throws XMLBuilderException
	{
		// close current element
		closeElement();
		
		addChildMixed( tagName );
		return this;
	}

	/**
	 * The named element is closed as well, so the new tag is added to that element's parent, as a
	 * sibling of the named element.
	 */
	public XMLBuilder addSiblingTo(
			String parentTagName, String tagName ) throws XMLBuilderException
	{
		// close all elts from the top of the stack until "parent" elt is reached
		closeElements( parentTagName, true );

		addChild( tagName );
		
		return this;
	}

	
	public final XMLBuilder addAttribute( String name, String value ) throws XMLBuilderException
	{
		return addAttribute( name, value, false );
	}
	
	/**
	 * Adds an attribute for current tag
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public XMLBuilder addAttribute(
			String name, String value, boolean singleQuote ) throws XMLBuilderException
	{
		// Attributes must be added while the start tag is still open. Any child, text or raw XML
		// closes the start tag, after which this call throws.
		checkTagClosed();

		// A null value writes nothing, not even the attribute name.
		if ( value == null ) 
			return this;
		
		int quote = singleQuote ? '\'' : '"';
		final String quoteEntity = singleQuote ? ENT_APOS : ENT_QUOT;
		StringBuffer buf = getRawBufferInternal();

		char ch;
		buf.append( ' ' ).append( name ).append( '=' ).append( (char)quote );
		
		int len = value.length();
		
		for( int i = 0; i < len; i++ )
		{
			ch = value.charAt( i );
			
			
			switch( ch )
			{
				case '<': buf.append( ENT_LT ); break;
				case '>': buf.append( ENT_GT ); break;
				case '&': buf.append( ENT_AMP ); break;
				// CR, LF and tab become character references so that attribute-value normalization
				// on parsing does not turn them into spaces.
				case '\r': buf.append( "&#x0D;" ); break;
				case '\n': buf.append( "&#x0A;" ); break;
				case '\t': buf.append( "&#x09;" ); break;
				default: 
					// Only the quote that delimits the value is escaped. With double quotes, a
					// value of it's is written unchanged as it's.
					if ( ch == quote )
						buf.append( quoteEntity );
					else
						buf.append( ch );
			}	
		}
		
		buf.append( (char)quote );
		
		return this;
	}

	public XMLBuilder addAttribute( String name, int value ) throws XMLBuilderException
	{
		return addRawAttribute( name, String.valueOf( value ), false );
	}

	public XMLBuilder addAttributeCond( String name, int value ) throws XMLBuilderException
	{
		// A value of -1 means the attribute is left out.
		if ( value != -1 )
			addRawAttribute( name, String.valueOf( value ), false );
		return this;
	}

	public XMLBuilder addBoolAttribute( String name ) throws XMLBuilderException
	{
		return addRawAttribute( name, "1", false );
	}
	
	public XMLBuilder addBoolAttribute( String name, boolean value ) throws XMLBuilderException
	{
		if ( value )
			addRawAttribute( name, "1", false );		
		return this;
	}

	public XMLBuilder addRequiredBoolAttribute( String name, boolean value ) throws XMLBuilderException
	{
		if ( value )
			addRawAttribute( name, "1", false );
		else
			addRawAttribute( name, "0", false );
		return this;
	}

	public final XMLBuilder addRawAttribute( String name, String value ) throws XMLBuilderException
	{
		return addRawAttribute( name, value, false );
	}
	
	/**
	 * The value is written as is, with no escaping, so it must not contain the quote character or
	 * '<' or '&'.
	 */
	public XMLBuilder addRawAttribute( String name, String value, boolean singleQuote ) throws XMLBuilderException
	{
		checkTagClosed();
		
		if ( value == null )
			return this;
		
		int quote = singleQuote ? '\'' : '"';

		getRawBufferInternal().append( ' ' ).append( name ).append( '=' ).
			append( (char)quote ).append( value ).append( (char)quote );		
		
		return this;
	}
	
	/**
	 * Adds text content to the current element. Fails if the element already has child elements.
	 * 
	 * @param text
	 * @throws XMLBuilderException
	 */
	public XMLBuilder addText( String text )  throws XMLBuilderException
	{
		if ( text == null )
			return this;

		setHasText( true );
		
		appendText( text );
		
		return this;
	}

	
	public XMLBuilder addTextMixed( String text )  throws XMLBuilderException
	{
		if ( text == null )
			return this;

		// Passing false skips the has-children check, so text can follow child elements. The
		// element is still marked as holding text, which makes a later addChild throw.
		setHasText( false );
		
		appendText( text );
		
		return this;
	}
	
	
	/**
	 * Quotes are not escaped because text content does not need it, and tab is kept as is. CR is
	 * escaped so that line-ending normalization on parsing does not drop it.
	 */
	private void appendText( String text )
	{
		char ch;
		int len = text.length();
		
		for( int i = 0; i < len; i++ )
		{
			ch = text.charAt( i );
			StringBuffer buf = getRawBufferInternal();
			
			if ( ch == '>' )
				buf.append( ENT_GT );
			else if ( ch == '<' )
				buf.append( ENT_LT );
			else if ( ch == '&' )
				buf.append( ENT_AMP );
			else if ( ch == '\r' )
				buf.append( "&#x0D;" );
			else if ( ch == '\n' )
				buf.append( "&#x0A;" );
			else
				buf.append( ch );
		}
	}

	/**
	 * The text is appended without escaping. Null is not filtered out here, unlike in addText.
	 */
	public XMLBuilder addRawText( String text )  throws XMLBuilderException
	{
		setHasText( true );
		
		getRawBufferInternal().append( text );
		
		return this;
	}

	public XMLBuilder addRawTextMixed( String text )  throws XMLBuilderException
	{
		setHasText( false );
		
		getRawBufferInternal().append( text );
		
		return this;
	}

	
	/**
	 * Will treat current element as parent for added xml. The end result is that the xml fragment
	 * added via XMLBuilder will appear to be attached directly under current element.
	 * 
	 * @param content XML fragment to append to builder content
	 * @return pointer to this XMLBuilder 
	 * @throws XMLBuilderException
	 */
	public XMLBuilder addRawXML( String content)  throws XMLBuilderException
	{
		// The fragment is written after the current start tag and the element stays open. hasText
		// and hasChildren are left unchanged, so later adds are not restricted.
		if ( curElt != null  )
			curElt.closeTag();		// close element no matter what has content or not
		
		getRawBufferInternal().append( content );
		
		return this;
	}
	
	/**
	 * Adds <tag>value</tag> as a child of the curently open element
	 * @param tagName
	 * @param value
	 * @return
	 */
	public XMLBuilder addValueTag( String tagName, int value )
	{
		return addValueTag( tagName, String.valueOf( value ) );
	}

	/**
	 * Adds <tag>value</tag> as a child of the curently open element
	 * @param tagName
	 * @param value
	 * @return
	 */
	public XMLBuilder addValueTag( String tagName, float value )
	{
		return addValueTag( tagName, String.valueOf( value ) );
	}
	
	/**
	 * Adds <tag>value</tag> as a child of the curently open element
	 * @param tagName
	 * @param text
	 * @return
	 */
	public XMLBuilder addValueTag( String tagName, String text )
	{
		addChild( tagName );
		addText( text );
		closeElement();
		
		return this;
	}

	/**
	 * Adds <tag>0 | 1</tag> as a child of the curently open element
	 * @param tagName
	 * @param value
	 * @return
	 */
	public XMLBuilder addValueTag( String tagName, boolean value )
	{
		return addValueTag( tagName, value ? "1" : "0" );
	}

	///////////////////////////////////////////////////
	// Close element methods
	//
	///////////////////////////////////////////////////
	
	/**
	 * Closes the current element
	 *  
	 * @return
	 * @throws XMLBuilderException
	 */
	public XMLBuilder closeElement() throws XMLBuilderException
	{
		checkCurElt();

		// If the start tag is still open, the element is written as an empty tag '/>'. Otherwise
		// an end tag is written.
		curElt.close();

		// if there a "parked" on the stack -- use it
		if ( headPos >= 0 ) 
		{
			// get element at the head position
			curElt = (Element)eltStack.get( headPos );
			headPos--;
		}
		else
			curElt = null;
		
		return this;
	}
	
	/**
	 * Closes open elements until target element is closed.
	 * 
	 * @param tagName
	 * @param closeTarget
	 * @return
	 * @throws XMLBuilderException
	 */
	public XMLBuilder closeElements( 
		String tagName, boolean closeTarget ) throws XMLBuilderException
	{
		// close from current position back until we find element with tagName
		
		while( curElt != null )
		{
			// The match is on the first element found walking from the innermost outward, so when
			// names are nested the innermost one with this name is the target.
			if ( curElt.tagName.equals( tagName ) )
			{
				if ( closeTarget )
					closeElement();
				return this;
			}
			else
				closeElement();
		}
		
		// if we are here -- we did not find the element that needs to be closed
		eltNotFound( tagName );
		return this;
	}
	
	public XMLBuilder closeAll()
	{
		while( curElt != null )
			closeElement();
		
		return this;
	}
	
	
	///////////////////////////////////////////////////
	// Service methods
	//
	///////////////////////////////////////////////////
	
	/**
	 * Will not return content until all elements have been closed
	 * 
	 * @return
	 */
	public StringBuffer getBuffer()
	{
		// all elements must be closed before the content is handed out
		if ( curElt != null )
			throw new XMLBuilderException( "The document contains un-closed elements" );
		
		// The whole buffer, markup included, is escaped only once. Later calls return the same
		// escaped text, and anything appended after the first call stays unescaped.
		if ( encode && !encoded )
		{
			encodeBuf();
			encoded = true;
		}
		
		return getRawBufferInternal();
	}

	@Override
	public String toString()
	{
		return getBuffer().toString();
	}

	private void encodeBuf()
	{
		char ch;
		
		StringBuffer rawBuf = getRawBufferInternal();
		int len = rawBuf.length();
		
		// The buffer starts with 10% extra room for entity growth. For example, 1000 chars get a
		// capacity of 1100.
		StringBuffer buf = new StringBuffer( len + len / 10 );
		
		// escape markup characters of the whole buffer content
		for( int i = 0; i < len; i++ )
		{
			ch = rawBuf.charAt( i );
			
			if ( ch == '\'' )
				buf.append( ENT_APOS );
			else if ( ch == '"' )
				buf.append( ENT_QUOT );
			else if ( ch == '&' )
				buf.append( ENT_AMP );
			else if ( ch == '<' )
				buf.append( ENT_LT );
			else if ( ch == '>' )
				buf.append( ENT_GT );
			else
				buf.append( ch );
		}

		// replace the raw content with its encoded form
		rawBuf.setLength( 0 );
		rawBuf.append( buf );
	}
	
	/**
	 * Returns the builder buffer, raw data will be returned, notice that the buffer may not
	 * be valid XML since some elements may not be closed.
	 * 
	 * @return
	 */
	public StringBuffer getRawBuffer(){
		return getRawBufferInternal();
	}
	
	protected void closeTag()
	{
		checkCurElt();
		curElt.closeTag();
	}

	private void checkCurElt()
	{
		if ( curElt == null )
			throw new XMLBuilderException( "No current element available" );
	}

	private void checkTagClosed()
	{
		checkCurElt();
		
		if ( curElt.tagClosed )
			throw new XMLBuilderException( 
				"Can not add attribute as tag already closed" );
	}
	
	private void setHasText( boolean text )
	{
		checkCurElt();

		if ( text && curElt.hasChildren )
		{
			throw new XMLBuilderException( 
				"Can not add text to the element that already has child elements." );
		}
	
		curElt.closeTag();
		curElt.hasText = true;
	}

	///////////////////////////////////////////////////
	// Service methods
	//
	///////////////////////////////////////////////////
	
	
	private void eltNotFound( String tagName)
	{
		throw new XMLBuilderException( "Element " + tagName + " not found in the stack" );
	}
	
	public void printBuffer()
	{
		System.out.println( getRawBufferInternal() );
	}

	public XMLBuilder addRawXML( StringBuffer content ) throws XMLBuilderException
	{
		if ( curElt != null )
			curElt.closeTag();		// close element no matter what has content or not
		
		getRawBufferInternal().append( content );
		
		return this;
	}

	public XMLBuilder append( XMLBuilder builder ) throws XMLBuilderException
	{
		// Throws if the other builder still has open elements. When that builder is in encode
		// mode, its content is inserted in escaped form.
		return addRawXML( builder.getBuffer() );
	}

	protected StringBuffer getRawBufferInternal()
	{
		// The buffer is created lazily, so a builder that is never written to never allocates one.
		// A buffer passed to the constructor is used as is.
		if ( buffer == null )
			buffer = new StringBuffer( buffSize );
		return buffer;
	}
	
	protected class Element
	{
		public String tagName;
		public boolean tagClosed;
		public boolean hasChildren;
		public boolean hasText ;
		
		Element( String tagName )
		{
			super();
			setTagName( tagName );
		}
		
		/**
		 * Appends '<' and the name right away. Attributes follow directly after it until closeTag
		 * writes '>'.
		 */
		public void setTagName( String tagName )
		{
			// start tag
			getRawBufferInternal().append( '<' ).append( tagName );
			
			this.tagName = tagName;
			this.tagClosed = false;
			this.hasChildren = false;
			this.hasText = false;
		}
		
		public void closeTag()
		{ 
			if ( !tagClosed )
			{
				getRawBufferInternal().append( '>' );
				tagClosed = true;
			}
		}

		public void close()
		{
			if ( tagClosed )
			{
				// closing tag - close the tag
				getRawBufferInternal().append( '<' ).append( '/' ).append( tagName ).append( '>' );
			}
			else
			{
				// there is no content -- close the opening tag
				getRawBufferInternal().append( '/' ).append( '>' );				
			}
		}
	}
}
