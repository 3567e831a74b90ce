package com.ralrerix.utils;

import java.util.Stack;

/**
 * BasicHTMLEncoder is limited version of HTMLEncoder that converts only few characters.
 */
public class BasicHTMLEncoder implements ContentEncoder {
	
    // Note: replacements must be kept in sync with the indices constants below.
    private static final String replacements[] = new String[] {
            "&nbsp;", "&amp;", "&lt;", "&gt;", "&#039;", "&quot;", "&#8364;","&nbsp;"
    };
    
    private static final char SPACE = (char)32;
    private static final char AMPERSAND = (char)38;
    private static final char LESS_THAN = (char)60;
    private static final char GREATER_THAN =(char)62;
    private static final char QUOTE = (char)39;
    private static final char DOUBLE_QUOTE = (char)34;
    private static final char EURO = (char)8364;
    
    // These are mapping for replacement list above.
	private static final int INDEX_SPACE_WITH_SUCCEEDING_SPACE_ENCODED = 0;
    private static final int INDEX_AMPERSAND_ENCODED = 1;
    private static final int INDEX_LESS_THAN_ENCODED = 2;
    private static final int INDEX_GREATER_THAN_ENCODED = 3;
    private static final int INDEX_QUOTE_ENCODED = 4;
    private static final int INDEX_DOUBLE_QUOTE_ENCODED = 5;
    private static final int INDEX_EURO_ENCODED = 6;
    private static final int INDEX_START_WITH_SINGLE_SPACE_ENCODED = 7;
    
    /**
     * This is the default for both single-argument encode methods. encode(String, boolean)
     * overrides it per call.
     */
    private boolean encodeSpacesAsNonBreaking;
    
	public BasicHTMLEncoder() {
		this( false );
	}

	public BasicHTMLEncoder(boolean encodeSpacesAsNonBreaking) {
		super();
		this.encodeSpacesAsNonBreaking = encodeSpacesAsNonBreaking;
	}
	
	/**
	 * Encode the passed in string, using default setting for encodeSpacesAsNonBreaking.
	 */
	@Override
	public CharSequence encode(final String value) {
		return encodeChars( value , false, this.encodeSpacesAsNonBreaking);
	}
	
	/**
	 * You can pass in the flag encodeSpacesAsNonBreaking on a per case basis. If you are going to pass in the same value of encodeSpacesAsNonBreaking every time
	 * you call this, consider instead setting encodeSpacesAsNonBreaking for this class instance.
	 */
	public CharSequence encode(final String value, boolean encodeSpacesAsNonBreaking) {
		return encodeChars( value , false, encodeSpacesAsNonBreaking);
	}

	@Override
	public StringBuilder encode(final StringBuilder value) {
		// The result is ignored because with inplace set it is either value itself or value
		// untouched.
		encodeChars( value , true, this.encodeSpacesAsNonBreaking);
		return value;
	}
	
	private static class EncodeDetails {
		private int startIndex;
		private int endIndex;
		private int replacementIndex = -1;
		
		/**
		 * Construct a EncodeDetails that has the all the required information to encode value between startIndex (inclusive) and endIndex (exclusive) using
		 * replacements[replacementIndex];
		 */
		EncodeDetails(int startIndex, int endIndex, int replacementIndex) {
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.replacementIndex = replacementIndex;
		}
		
		/** The difference between the size of input to this encoding and the size of output from the encoding. This could be
		 *  negative if replacement is small than input which should never happen for this class.
		 */
		int getReplacementSize() {
			// Example: '&' becomes "&amp;", so this returns 5 - 1 = 4.
			return BasicHTMLEncoder.replacements[this.replacementIndex].length()-(endIndex-startIndex);
		}
	}
	
	/**
	 * Implementation note: This method is implemented as a single static method for multiple return types to support
	 *  no object creation in most of the cases.
	 * @param value Input value to be encoded.
	 * @param inplace If true, will return a StringBuilder with encoding done in place (this will modify the passed in object). If false, will return
	 *   a StringBuilder with the encoded values but the original sequence won't be modified.
	 * @param encodeSpacesAsNonBreaking If true, space characters are encoded as non breaking spaces ("&amp;nbsp;")
	 * @return Either an inplace modified StringBuilder or a new StringBuilder or an input as CharSequence if no encoding was performed ie. you don't need to allocate a new
	 *  result.
	 */
	private static CharSequence encodeChars(final CharSequence input, final boolean inplace, final boolean encodeSpacesAsNonBreaking) { 
		// Null input gives null output for every encode overload.
		if (input==null) {
			return null;
		}
		StringBuilder output = null;
		int lengthInit = input.length();
		EncodeDetails curr = null;
		Stack<EncodeDetails> encodeStack = null;
		StringBuilder ret = null; // work in progress return value.
		for (int i=0,ll=input.length();i<ll;i++) {
			// Do the encoding without creating another StringBuilder for each encoded piece.
			curr=null;
			switch (input.charAt(i)) {
			case AMPERSAND:
				curr = new EncodeDetails(i,i+1,INDEX_AMPERSAND_ENCODED);
				break;
			case LESS_THAN:
				curr = new EncodeDetails(i,i+1,INDEX_LESS_THAN_ENCODED);
				break;
			case GREATER_THAN:
				curr = new EncodeDetails(i,i+1,INDEX_GREATER_THAN_ENCODED);
				break;
			case QUOTE:
				curr = new EncodeDetails(i,i+1,INDEX_QUOTE_ENCODED);
				break;
			case DOUBLE_QUOTE:
				curr = new EncodeDetails(i,i+1,INDEX_DOUBLE_QUOTE_ENCODED);
				break;
			case EURO:
				curr = new EncodeDetails(i,i+1,INDEX_EURO_ENCODED);
				break;
			// With the flag set, a space at index 0 is always encoded. A later space is encoded
			// only when another space follows, so the last space of a run stays plain: "a   b"
			// becomes "a&nbsp;&nbsp; b".
			case SPACE: 
				if (!encodeSpacesAsNonBreaking) {
					break;
				}
				// See if we should encode this space.
				if (i==0) {
					// encode each single spaces at start
					curr = new EncodeDetails(i,i+1,INDEX_START_WITH_SINGLE_SPACE_ENCODED);
				} else {
					// encode 2 or more succesive spaces
					if (i<ll-1 && input.charAt(i+1)==SPACE) {
						curr = new EncodeDetails(i,i+1,INDEX_SPACE_WITH_SUCCEEDING_SPACE_ENCODED);
					}
				}
				break;
			default:
				// Do nothing
			}
			if (curr!=null) {
				if (encodeStack==null) {
					encodeStack = new Stack<EncodeDetails>();
				}
				encodeStack.push(curr);
				// lengthInit ends as the exact encoded length: "a<b" is 3 + (4-1) = 6 for
				// "a&lt;b", so the new builder never regrows.
				lengthInit+=curr.getReplacementSize();
				curr = null;
			}
		}
		// Now encoding stack contains all the replacement information. We will process. Note that we are working internally with a StringBuilder, and
		// so that is what we return. We only need to convert to String for write to output.
		if (encodeStack!=null) {
			if (!inplace) {
				ret = new StringBuilder(lengthInit);
				ret.append(input);
				encodeUsingReplacements(ret, encodeStack);
			} else {
				// Only encode(StringBuilder) passes inplace=true, so this cast holds and the
				// caller's builder is changed.
				ret = (StringBuilder)input;
				encodeUsingReplacements(ret, encodeStack);
			}
			return ret;
		} else {
			// Nothing to encode: the input object itself is returned, with no new allocation.
			return input;
		}
	}
	

	private static void encodeUsingReplacements(final StringBuilder inOut, final Stack<EncodeDetails> encodeStack) {		
		EncodeDetails curr = null;
		while (!encodeStack.isEmpty()) {
			// Popping runs from the highest index down, so each replace only shifts text after the
			// positions still waiting. In ascending order the stored indices would go stale.
			curr = encodeStack.pop();
			if ( curr!=null ) {
				inOut.replace(curr.startIndex, curr.endIndex, BasicHTMLEncoder.replacements[curr.replacementIndex]);
			}
		}
	}

	public boolean isEncodeSpacesAsNonBreaking() {
		return encodeSpacesAsNonBreaking;
	}

	public void setEncodeSpacesAsNonBreaking(boolean encodeSpacesAsNonBreaking) {
		this.encodeSpacesAsNonBreaking = encodeSpacesAsNonBreaking;
	}
}
