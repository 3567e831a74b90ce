/*
 * Classifies element ID strings and converts between their formats: old long IDs (two letters from
 * B-Q and A-Q, then ':' and colon-separated fields), old short IDs (':' at position 32), and terse
 * IDs (first letter g-w or V-Z, ';' fields and backslash escapes). determinePresentation decides
 * the format, and each public helper switches on its result to extract a source ID, element type
 * or template unit type, or to build short or reduced IDs. ElementIDParserOld splits old IDs on
 * colons, treating '*' as an escape. The nested map classes deduplicate WebElementImpl objects by
 * key and give each one its position in one shared element list.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLElementType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebElementHelper {

	private static String CLASSNAME = WebElementHelper.class.getName();

	/**
	 * Bit flags read by getElementID with '&'. Only the exact value 1 returns the bare terse ID. 2
	 * appends the source unit ID. 4 appends the source unit ID and the escaped display name.
	 */
	public static final int DETAIL_TERSE_DEFAULT = 1;
	
	public static final int DETAIL_TERSE_SOURCE_UNIT_ID = 2;
	
	public static final int DETAIL_TERSE_DISPLAY_NAME = 4;

	/**
	 * Codes returned by determinePresentation. 0 means the ID matched no format.
	 */
	public static final int PRESENTATION_OLD_LONG   = 1; 
	public static final int PRESENTATION_OLD_SHORT  = 5; 
	public static final int PRESENTATION_TERSE_LONG = 2; 
	public static final int PRESENTATION_TERSE_DEFAULT = 6; 

	public final static char SEPARATOR_TERSE_FIELD = ';';
	
	final static char SEPARATOR_TERSE_ESCAPE = '\\';
	/**
	 * Appended by escapeForOld after a '*' that ends a value or stands before ':'. A doubled copy
	 * is what a terse \N escape becomes in the old format, and isNullElemID searches for it.
	 */
	private static final String STAR_ESCAPE = "~!@@~";

	/**
	 * Old long IDs skip the three-character prefix such as "BB:" and return the next 32
	 * characters, so "BB:"+GUID gives substring(3, 35). Old short IDs return their leading 32
	 * characters. Terse default and unrecognized IDs give "".
	 */
	public static String getElementSourceID(String elementID) {

		int presentation = determinePresentation(elementID);

		switch (presentation) {
		case PRESENTATION_OLD_LONG:
			return elementID.substring(3, 3 + 32);
		case PRESENTATION_OLD_SHORT:
			return elementID.substring(0, 32);
		case PRESENTATION_TERSE_LONG:
			StringTokenizerWithEscape t = new StringTokenizerWithEscape(elementID, ';', '\\');
			// Metric terse IDs take characters 1 to 32 of the first field, which drops the type
			// letter. Other terse long IDs return the whole second field.
			if (getElementType(elementID) == EnumDSSXMLElementType.DssXmlElementMetric)
			{
				return t.nextToken(false).substring(1, 33);
			}
			t.nextToken(false);
			return t.nextToken(false);
		default:
			return "";
		}
	}

	public static int getElementType(String elementID) {
		// With terse1to1 false, "BE" old IDs and 'Z' terse IDs report Concrete rather than
		// CustomGroup.
		return getElementType(elementID, false);
	}

	static int getElementType(String elementID, boolean terse1to1) {
		if (elementID == null) {
			return 0;
		}
		
		switch (determinePresentation(elementID)) {
			case PRESENTATION_OLD_LONG:
				// The two-letter prefix selects the type. Unknown prefixes give 0.
				String beginning = elementID.substring(0, 2);
				if ("BB".equals(beginning)){
					return EnumDSSXMLElementType.DssXmlElementConcrete;
				} else if ("DB".equals(beginning)) {
					return EnumDSSXMLElementType.DssXmlElementSubtotal;
				} else if ("BE".equals(beginning)) {
					if (terse1to1) {
						return EnumDSSXMLElementType.DssXmlElementCustomGroup;
					}
					return EnumDSSXMLElementType.DssXmlElementConcrete;
				} else if ("HF".equals(beginning)) {
					return EnumDSSXMLElementType.DssXmlElementConsolidation;
				} else if ("LE".equals(beginning)) {
					return EnumDSSXMLElementType.DssXmlElementBand;
				} else if ("PA".equals(beginning)) {
					return EnumDSSXMLElementType.DssXmlElementNode;
				} else if ("OA".equals(beginning)) {
					return EnumDSSXMLElementType.DssXmlElementAll;
				} else if ("NE".equals(beginning)) {
					return EnumDSSXMLElementType.DssXmlElementSubexpression;
				} else if ("CD".equals(beginning)) {
					return EnumDSSXMLElementType.DssXmlElementMetric;
				} else if ("IE".equals(beginning)) {
					return EnumDSSXMLElementType.DssXmlElementFilter;
				} else {
					return 0;				
				}
			case PRESENTATION_TERSE_DEFAULT:
			case PRESENTATION_TERSE_LONG:
				
				
				switch (elementID.charAt(0)) { 
					case 'X':
					case 'Y': return EnumDSSXMLElementType.DssXmlElementSubtotal;
					case 'Z': return (terse1to1 ? EnumDSSXMLElementType.DssXmlElementCustomGroup : EnumDSSXMLElementType.DssXmlElementConcrete);
					case 'W': return EnumDSSXMLElementType.DssXmlElementConsolidation;
					// Other letters are mapped arithmetically: the first character's code minus
					// 103, so 'h' (104) gives 1.
					default: return elementID.charAt(0)-103;
				}
			// Besides old short IDs, this branch also receives unrecognized IDs (presentation 0).
			// Only those can have ':' at index 2, because old short IDs begin with a 32-character
			// GUID.
			default: // PRESENTATION_OLD_SHORT
				// If this is a U:AID:EID:EID... vs. BEGUID:M2:M3...
				if (elementID.length() >= 3 && elementID.charAt(2) == ':') {
					return 0;
				}
				else return EnumDSSXMLElementType.DssXmlElementConcrete;
		}
	}    

	/**
	 * Casts to WebElementImpl. The terse ID is used whenever it is set, and the old ID only when
	 * it is not. A null element gives 0.
	 */
	public static int getTemplateUnitType(WebElement element){
		if(element != null){
			WebElementImpl web_elem_impl = (WebElementImpl) element;
			if (web_elem_impl.getTerseElementID() != null){
				return getTemplateUnitTypeForTerse(web_elem_impl.getTerseElementID());
			} else {
				return getTemplateUnitTypeForOld(web_elem_impl.getElementID());
			}
		}
		
		return 0;
	}
	
	public static int getTemplateUnitType(String elementID) {
		
		if(elementID == null){
			return 0;
		}
		
		int presentation = determinePresentation(elementID);
		
		switch (presentation) {
			case PRESENTATION_OLD_LONG:
			case PRESENTATION_OLD_SHORT:
				return getTemplateUnitTypeForOld(elementID);
			case PRESENTATION_TERSE_LONG:
			case PRESENTATION_TERSE_DEFAULT:
				return getTemplateUnitTypeForTerse(elementID);
			default:
				return 0;
		}		
	
	}
	
	/**
	 * Old long IDs have ':' at index 2 and take the first branch: the second letter minus 'A', so
	 * "BD:..." gives 3. Every other ID gives 1.
	 */
	private static int getTemplateUnitTypeForOld(String elementID){
		// If this is a U:AID:EID:EID... vs. BEGUID:M2:M3...
		if (elementID.length() >= 3 && elementID.charAt(2) == ':') {
			return elementID.charAt(1)-'A';
		}else{
			return 1;
		}
	}
	
	/**
	 * Maps the terse type letter to a unit type. Unlisted letters give 1. Expects a non-empty
	 * string; the public overload guarantees this by classifying the ID first.
	 */
	private static int getTemplateUnitTypeForTerse(String elementID){
		switch (elementID.charAt(0)) { 
			case 'u':
			case 'v': return 0;
			case 'i': return 3;
			case 't':
			case 'o':
			case 'q':
			case 'r':
			case 'Y':
			case 'Z': return 4;
			case 'X':
			case 'n': return 5;
			default: return 1;
		}		
	}
	
	/**
	 * Old long "BB" IDs become the unit GUID followed by one ":value" per CID slot, with each
	 * value placed at its declared index. For example, "BB:G:2:2:1:A1:0:A0:x:y" yields "G:y:x". A
	 * missing count makes nextField return null, and parseInt then throws NumberFormatException,
	 * which returns the input unchanged.
	 */
	public static String toShortElementID(String longElementID) {
	    String shortID;
	    try {
    		switch (determinePresentation(longElementID)) {
    			case PRESENTATION_OLD_LONG:
    				ElementIDParserOld parser = new ElementIDParserOld(longElementID);
    				StringBuffer buf = new StringBuffer();

    				String beginning = parser.nextField();
    				if (!"BB".equals(beginning)) {
    					// WARN: did not produce short ID since we found unexpected 
    					// -format beginning of long ID
    					return longElementID;
    				}

    				// GUID of the templateUnit AID or MID
    				buf.append(parser.nextField());

    				// Number of AID forms or Number of metric value columns in the row
    				int cidCount = Integer.parseInt(parser.nextField());
    				// cidCount sizes the output slots and formCount sizes the list of declared
    				// indexes. They can differ, and indexes outside 0..cidCount-1 are dropped
    				// below.
    				int formCount = Integer.parseInt(parser.nextField());
    				int[] indexes = new int[formCount];
    				String [] forms = new String[cidCount];
    				
    				// For each displayed AID:
    				for (int cidArrayIndex = 0; cidArrayIndex < formCount; ++cidArrayIndex) {
    					indexes[cidArrayIndex] = Integer.parseInt(parser.nextField());

    					// GUID of the AID (ignored in short ID)
    					parser.nextField();
    				}

    				// Form values of all AIDs
    				for(int formArrayIndex = 0; formArrayIndex < formCount; ++formArrayIndex){
    					String tempForm = parser.nextField();
    					if( (indexes[formArrayIndex] < cidCount) && (indexes[formArrayIndex] >= 0) ){
    						forms[indexes[formArrayIndex]] = tempForm;
    					}
    				}
    				
    				// A slot that no form value filled is appended as "null".
    				for(int i = 0; i < forms.length; i++){
    					buf.append(':').append(forms[i]);
    				}
    				shortID = buf.toString();
    				return shortID;
    			case PRESENTATION_TERSE_LONG:
    			    shortID = terseLong2OldShort(longElementID)[0];
    				return shortID;
    			default: // Also PRESENTATION_OLD_SHORT
    				return longElementID;
    		}
	    } catch (NumberFormatException nfe) {
	        // WARN: did not produce short ID since we can not parse the longID
	        return longElementID;
	    }
		
	}

	/**
	 * Returns a pair built from a decoded 'h' ID. The first element is the second field, a ':',
	 * then the first field without its letter, converted by escapeForOld. The second element is
	 * the third field, which getElementID writes as the display name. Any other first letter
	 * returns the ID with "".
	 */
	private static String[] terseLong2OldShort(String terseLong) {
		// Only IDs starting with 'h' are converted; others are returned as they are
		if ('h' != terseLong.charAt(0)) {
			return new String[] { terseLong, "" };
		}
		
		StringTokenizerWithEscape t = new StringTokenizerWithEscape(decodeHTML(terseLong), ';', '\\');
		String terseShort = t.nextToken(false);
		String displayName = t.nextToken(true);
		StringBuilder sb = new StringBuilder();
		sb.append(displayName).append(':');
		String[] shortId = new String [] { null, "" };
		escapeForOld(terseShort.substring(1),sb);
		shortId[0] = sb.toString();
		shortId[1] = t.nextToken(true);
		return shortId;
	}
	
	
	/**
	* Get the index of an attribute form within an element
	* 
	* @param elementID The element ID
	* @param formName The name of the form
	* @return The index of the form in the elementID
	*/
	public static int getFormIndex(String elementID, String formName) {
	   // Walks the same layout as toShortElementID. It compares formName with each value in the
	   // value section and returns that value's declared index, not its position: with indexes
	   // [1,0] and values x,y, "y" gives 0. A non-numeric count throws NumberFormatException,
	   // which is not caught here.
	   ElementIDParserOld parser;
	   
	   if(formName== null || formName.length() == 0){
	       return -1;
	   }
	   
	   parser = new ElementIDParserOld(elementID);
           
       // The first field must be exactly "BB", so other old prefixes also give -1.
       if (!"BB".equals(parser.nextField())){
           // Not an old-format long element ID
           return -1;
       }
   
       // GUID of the templateUnit AID or MID
       parser.nextField();
   
       // Number of AID forms or Number of metric value columns in the row
       parser.nextField();

       // Number of index/GUID pairs that follow, and also the number of values at the end.
       int fieldCount = Integer.parseInt(parser.nextField());
       // For each displayed AID:
       int[] indexes = new int[fieldCount];
       for (int cidArrayIndex = 0; cidArrayIndex < indexes.length; ++cidArrayIndex) {
           indexes[cidArrayIndex] = Integer.parseInt(parser.nextField());

           // GUID of the AID (ignored in short ID)
           parser.nextField();
       }

       for(int formArrayIndex = 0; formArrayIndex < indexes.length; ++formArrayIndex){
           if (StringUtils.isEqual(parser.nextField(),formName))
           {
               return indexes[formArrayIndex];
           }
       }
           
       return -1;
    }
        
    /**
	 * Reduces an old-format long element ID to its unit, counts, form indexes with their
	 * names and the attribute fields. Terse long IDs are reduced to their first two fields.
	 * 
	 * @param elementID elementID
	 * @return reduced elementID
	 */
	public static String reduceElementID(String elementID) {
		return reduceElementID(elementID, false);
	}

	/**
	 * With stripSource the "BB:GUID" prefix is omitted, so the result starts with ':'. For
	 * example, "BB:G:2:2:1:A1:0:A0:x:y" gives "BB:G:2:2:0:A0:1:A1:y:x": the counts, then
	 * ":index:name" per slot in index order, then each slot's value. NumberFormatException returns
	 * the input.
	 */
	public static String reduceElementID(String elementID, boolean stripSource) {
		    ElementIDParserOld parser;
		    int form,cid;
    		StringBuffer buf;
    		String[] formNames, attrNames;
    		
    		try {
    			switch (determinePresentation(elementID)) {
    				case PRESENTATION_OLD_LONG:
    				    parser = new ElementIDParserOld(elementID);
    	                buf = new StringBuffer();

    	                String beginning = parser.nextField();
    	                if (!"BB".equals(beginning)) {
    	                    // WARN: did not produce short ID since we found unexpected 
    	                    // -format beginning of long ID
    	                    return elementID;
    	                }

    	                // GUID of the templateUnit AID or MID
    	                if (!stripSource)
    	                {
    	                    buf.append(beginning);
    	                    buf.append(":").append(parser.nextField());
    	                }
    	                else{
    	                    parser.nextField();
    	                }

    	                // Number of AID forms or Number of metric value columns in the row
    	                cid = Integer.parseInt(parser.nextField());
    	                buf.append(":").append(cid);
    	                
    	                form = Integer.parseInt(parser.nextField());
    	                buf.append(":").append(cid);
    	                // For each displayed AID:
    	                formNames = new  String[cid];
    	                attrNames = new String[cid];
    	                int[] formIndexes = new int[form];
    	                //first, we add to the forms; 
    	                for (int formIndex = 0; formIndex < formIndexes.length; ++formIndex) {
    	                    // Each pair is an index and the field that follows it. Names whose
    	                    // index falls outside 0..cid-1 are dropped, and a later duplicate
    	                    // index overwrites an earlier one.
    	                    int index = Integer.parseInt(parser.nextField());    	                    
    	                    formIndexes[formIndex] = index;
    	                    String fn = parser.nextField();    	                    
    	                    if ( (index < cid) && (index >= 0)){
    	                        formNames[formIndexes[formIndex]] = fn;    	                        
    	                    }
    	                 }

    	                //Then add to the attributes
    	                for (int attrIndex = 0; attrIndex < formIndexes.length; ++attrIndex) {
                            String attr = parser.nextField();                   
                            if ( (formIndexes[attrIndex] < cid) && (formIndexes[attrIndex] >= 0)){
                                attrNames[formIndexes[attrIndex]] = attr;                               
                            }
                         }
    	                
    	                int i = 0;
    	                // Each form index with its name
    	                while(i < formNames.length)
    	                {
    	                    // Slots never filled print as "null".
    	                    buf.append(":").append(i);
    	                    buf.append(":").append(formNames[i]);
    	                    i++;
    	                }
    	                
    	                i = 0;
    	                while(i < attrNames.length)
                        {   
    	                    buf.append(":").append(attrNames[i]);
                            i++;
                        }
    	                return buf.toString();
    				case PRESENTATION_TERSE_LONG:
    				    StringTokenizerWithEscape t = new StringTokenizerWithEscape(elementID, ';', '\\');
    				    // Terse long IDs keep their first two fields joined by ';', so any third
    				    // field is dropped.
    				    String shortID = t.nextToken(false) + SEPARATOR_TERSE_FIELD + t.nextToken(false);
    				    return shortID;
    				default: // Also PRESENTATION_OLD_SHORT
    					return elementID;
    			}
    		} catch (NumberFormatException nfe) {
                // WARN: did not produce short ID since we can not parse the longID
                return elementID;
            }
		
	}

	/**
	 * Removes the guid containing the attribute id from the element id.
	 * 
	 * @param elementId	The element ID
	 * @return The element ID with the attribute id removed.
	 */
	public static String removeAttributeId( String elementId ) {
				
		//Don't do this for terse
		if ( !elementId.startsWith( "BB:" ) ) {
			return elementId;
		}

		//The guid is starting at the fourth character
		int index = elementId.indexOf( ':', 3 );
		
		if ( -1 == index ) {
			return elementId;
		}
		
		//Remove the prefix and the guid
		return elementId.substring( index );
	}

	
	/**
	 * Adds one element for the ID. Old long IDs are added as a short ID, built as in
	 * toShortElementID, plus a second string. Without removeFormIdxs, that string is all form
	 * values in field order joined by ':'. With it, it is the values at the listed comma-separated
	 * indexes, in list order. A null ID is passed straight to collection.add.
	 */
	public static WebElement addToElementsCollection(WebElements collection,
						String elementID,
                        String removeFormIdxs) {
		
		ElementIDParserOld parser;
		StringBuffer buf;
		
		if (elementID == null) {
			return collection.add(elementID);
		}
		
		switch (determinePresentation(elementID)) {
			case PRESENTATION_OLD_LONG:
				try {
					parser = new ElementIDParserOld(elementID);
					buf = new StringBuffer();

					String beginning = parser.nextField();
					if (!"BB".equals(beginning)) {
						// WARN: did not produce short ID since we found unexpected 
						// -format beginning of long ID
						return collection.add(elementID);
					}

					// GUID of the templateUnit AID or MID
					buf.append(parser.nextField());

					// Number of AID forms or Number of metric value columns in the row
					int cidCount = Integer.parseInt(parser.nextField());
					int formCount = Integer.parseInt(parser.nextField());
					int[] indexes = new int[formCount];
					String [] forms = new String[cidCount];
					StringBuffer buf2 = null;
					StringBuffer buf3 = null;
					HashMap formArray = null;
					int[] removeFormArray = null; //Form indexes whose values are collected
					String tempForm = "";
					
					// A non-numeric index in removeFormIdxs throws NumberFormatException inside
					// the try, so the raw ID is added instead.
					if(StringUtils.isNotEmpty(removeFormIdxs)){						
	                   String[] splitIdxs = removeFormIdxs.split(",");
	                   removeFormArray = new int[splitIdxs.length];
	                   if(splitIdxs.length > 0){
	                       for(int i = 0; i < splitIdxs.length;i++){
                               Integer in = Integer.parseInt(splitIdxs[i]);
                               removeFormArray[i] = in.intValue();
	                       }
	                   }
	                   
	                   buf3 = new StringBuffer();
	                   formArray = new HashMap();
					}else{
					    //If we are not looking for specific forms, might as
					    //well allocate the entire buffer
					    buf2 = new StringBuffer();
					}
					
                    
					// For each displayed AID:
					for (int cidArrayIndex = 0; cidArrayIndex < formCount; ++cidArrayIndex) {
						indexes[cidArrayIndex] = Integer.parseInt(parser.nextField());

						// GUID of the AID (ignored in short ID)
						parser.nextField();
					}					

					// Form values of all AIDs
					for(int formArrayIndex = 0; formArrayIndex < formCount; ++formArrayIndex){
					    tempForm = parser.nextField();
						// The same value goes both into its slot (range-checked) and into the map
						// keyed by its declared index (not range-checked). A duplicate index keeps
						// the last value.
						if( (indexes[formArrayIndex] < cidCount) && (indexes[formArrayIndex] >= 0) ){
							forms[indexes[formArrayIndex]] = tempForm;
						}
						if(null != formArray){
						    //if we are looking at specific forms 
						    //put the forms in a map since the indexes need to be compared
						    //against the removeFormArray  
	                        formArray.put(indexes[formArrayIndex],tempForm);						    
	                    }else{
	                        if (formArrayIndex > 0){
                                buf2.append(':');
	                        }
	                        buf2.append(tempForm);
	                    }
					}
					
					for(int i = 0; i < forms.length; i++){
						buf.append(':').append(forms[i]);
					}
					
					if( null != removeFormArray){					
					   //This loop is only used when looking at specific forms
					   for(int i = 0; i < removeFormArray.length; i++){
					       if(i > 0){
					           buf3.append(":");
					       }
					       // An index in the list that no form declared yields null, which is
					       // appended as "null". Example: indexes [1,0], values x,y and
					       // removeFormIdxs "1" give "x".
					       tempForm = (String) formArray.get(Integer.valueOf(removeFormArray[i]));
					       buf3.append(tempForm);
					   }
					
					   return collection.add(buf.toString(),buf3.toString());
					}
					
					return  collection.add(buf.toString(),buf2.toString());
					
				} catch (NumberFormatException nfe) {
					// WARN: did not produce short ID since we can not parse the longID
					return collection.add(elementID);
				}				
			// Terse long IDs are added as the converted pair. Terse default, old short and
			// unrecognized IDs are added as they are.
			case PRESENTATION_TERSE_LONG:
				String[] shortElementAndDisplayName = terseLong2OldShort(elementID);
				return collection.add(shortElementAndDisplayName[0],
						shortElementAndDisplayName[1]);
			default: // Also PRESENTATION_OLD_SHORT
				return collection.add(elementID);
		}
	
}
	
	public static WebElement addToElementsCollection(WebElements collection,
		String elementID) {
		
		return addToElementsCollection(collection,elementID,null);
		
	}
	
	/**
	 * Returns the number of colons minus the number of "*:" pairs. "G:a*:b:c" has 3 colons and one
	 * "*:", so the result is 2. An ID with no colon outside a "*:" pair throws.
	 */
	static int getElementArity(String elmID) {
		int cnt=-1;
		int i=0;
		while ((i = elmID.indexOf(":",i))>=0) {
			cnt++;
			++i;
		}
		int escCnt=-1;
		int escIdx = 0;
		while ((escIdx = elmID.indexOf("*:",escIdx))>=0) {
			escCnt++;
			++escIdx;
		}
		if (cnt < escCnt + 1)
			throw new WebObjectsRuntimeException (
					"Unexpected format for element ID " + elmID);
		return  cnt - escCnt;
	}
	
	/**
	 * Order matters. The terse letter test runs first, and a terse-looking ID returns before the
	 * old tests. The old long test checks the first letter (B-Q), the second letter (A-Q) and ':'
	 * at index 2. The old short test checks only for ':' at index 32. Null or empty input gives 0.
	 */
	public static int determinePresentation(String elementID) {
		if (StringUtils.isNotEmpty(elementID)) {
			char c0 = elementID.charAt(0);
			// Terse IDs start with g-w or V-Z
			if ( (c0>='g' && c0<='w')||(c0>='V'&&c0<='Z')) {
				// Scans from index 1 for an unescaped ';'. A backslash makes the next character be
				// skipped, so "hA\;b" stays TERSE_DEFAULT while "hA;b" is TERSE_LONG.
				boolean skip = false;
				for(int i=1;i<elementID.length(); i++) {
					if (skip) {
						skip = false;
						continue;
					}
					switch(elementID.charAt(i)) {
						default: continue;
						case ';': return PRESENTATION_TERSE_LONG;
						case SEPARATOR_TERSE_ESCAPE: skip = true; continue;
					}
				}
				return PRESENTATION_TERSE_DEFAULT;
			}
			if (c0>='B' && c0<='Q' && elementID.length() > 2 && elementID.charAt(1)>='A' && elementID.charAt(1)<='Q') {
				if (elementID.charAt(2)==':') {
					return PRESENTATION_OLD_LONG;
				}
			}
			// Old short IDs start with a 32 character GUID
			if (  ( elementID.length() >= 32 + 1 ) && ( elementID.charAt(32)==':' ) ) {
				return PRESENTATION_OLD_SHORT;
			}
		}
		return 0;
	}
	
	public static String getElementID(WebElement webElement, int detail)
	{
		// Casts, so other WebElement implementations throw ClassCastException.
		return getElementID((WebElementImpl) webElement, detail);
	}

	public static String getElementIDForSortID(WebElement webElement)
	{
		// Applies StringUtils.escape twice, both times with backslash as the escape character:
		// first for ';' and backslash, then for '!' and backslash.
		return StringUtils.escape(StringUtils.escape(getElementID(webElement, DETAIL_TERSE_SOURCE_UNIT_ID),
				 SEPARATOR_TERSE_FIELD + "" + SEPARATOR_TERSE_ESCAPE, SEPARATOR_TERSE_ESCAPE),
				"!" + SEPARATOR_TERSE_ESCAPE, SEPARATOR_TERSE_ESCAPE);
	}

	/**
	 * Elements without a terse ID return their full old ID when flag 4 is set, and otherwise the
	 * reduceElementID result. For terse IDs, only detail == 1 returns early, so 3 (1|2) gives
	 * "terse;source" and 6 gives "terse;source;name". 0 falls through and returns just the terse
	 * ID.
	 */
	static String getElementID(WebElementImpl webElement, int detail)
	{
		if (webElement == null) {
			return null;
		}
		if (webElement.getTerseElementID() == null)
		{
			if ((detail & DETAIL_TERSE_DISPLAY_NAME) == DETAIL_TERSE_DISPLAY_NAME)
			{
				return webElement.getElementIDImpl();
			}
			else {
				return reduceElementID(webElement.getElementIDImpl());
			}
		}
		
		if (detail == DETAIL_TERSE_DEFAULT) {
			return webElement.getTerseElementID();
		}
		
		StringBuilder sb = new StringBuilder();
		

		sb.append(webElement.getTerseElementID());
		if ((detail & DETAIL_TERSE_SOURCE_UNIT_ID) == DETAIL_TERSE_SOURCE_UNIT_ID
				|| (detail & DETAIL_TERSE_DISPLAY_NAME) == DETAIL_TERSE_DISPLAY_NAME)
		{
			sb.append(SEPARATOR_TERSE_FIELD); // ';'
			
			sb.append(webElement.getCommonElementSourceID());
			
			if ((detail & DETAIL_TERSE_DISPLAY_NAME) == DETAIL_TERSE_DISPLAY_NAME)
			{
				sb.append(SEPARATOR_TERSE_FIELD); // ';'
				StringUtils.escape(webElement.getDisplayName(),
						SEPARATOR_TERSE_FIELD + "" + SEPARATOR_TERSE_ESCAPE, SEPARATOR_TERSE_ESCAPE,
						sb);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Two-level index. Outer keys are terse ID plus source unit ID. Each outer entry is an
	 * IndexedWebElementMapByDisplayName keyed by display name. Those inner maps are non-static and
	 * return the outer webElements list, so every index they hand out is a position in one common
	 * list.
	 */
	static class WebElementDisplayNameMap  extends HashMap<String, AbstractIndexedWebElementMap> implements WebElementLookupMap {	
		
		
		private static final long serialVersionUID = 1L;
		
        List<WebElementImpl> webElements = new ArrayList<WebElementImpl>();
		
		WebElementDisplayNameMap() {			
			
		}
		
		class IndexedWebElementMapByDisplayName extends AbstractIndexedWebElementMap {

			
			private static final long serialVersionUID = 1L;
			
			public List<WebElementImpl> getElementList() {
				return webElements;
			}
			
			public String getKey(WebElement webElement) {
				return webElement.getDisplayName();
			}
			
		}
		
		public String getKey( WebElement webElement) {
			return getElementID(webElement, DETAIL_TERSE_SOURCE_UNIT_ID);
		}

		public AbstractIndexedWebElementMap get(String pairSourceUnitID) {
			return super.get(pairSourceUnitID);
		}
		
		public WebElementImpl use(WebElementImpl webElement) {
			if (webElement == null) {
				Log.logger.logp(Level.SEVERE, CLASSNAME, "use",
						"EXCEPTION", new IllegalArgumentException(
								"WebElement is null"));
				return null;
			}
			if( StringUtils.isEmpty(webElement.getDisplayName()) ){
				switch(webElement.getElementType()){
					default:
						break;
				}
			}
			
			// Inner maps are created on first use. The result is the element first registered
			// under the same outer key and display name, or the argument itself if it is new.
			String pairEleID = getKey(webElement);
			AbstractIndexedWebElementMap map = get(pairEleID);
			if (map == null) {
				map = new IndexedWebElementMapByDisplayName();	
				put(pairEleID,map);
			}
			return map.use(webElement);
		}
		
		/**
		 * Returns null when either the outer key or the name is missing.
		 */
		IndexedWebElement get(String pairEleID, String name) {
			AbstractIndexedWebElementMap map = get(pairEleID);
			if (map == null) {
				return null;
			} else {
				IndexedWebElement webElem = (IndexedWebElement) map.get(name);
				if (webElem != null) {
					return webElem;
				}
			}
			return null;
		}

		public List<WebElementImpl> getElementList() {
			return webElements;
		}

	}
	
	/**
	 * Maps a key to an IndexedWebElement whose index is its position in getElementList(). Removing
	 * a single entry throws. clear() empties both the map and the list, and when the list is
	 * shared, that clears it for every map using it.
	 */
	static abstract class AbstractIndexedWebElementMap  extends HashMap<String, IndexedWebElement> implements WebElementLookupMap {	
		
		
		
		private static final long serialVersionUID = 1L;

		AbstractIndexedWebElementMap() {			
		}

		public abstract String getKey( WebElement webElement);

		public WebElementLookupChain get(String key) {
			return super.get(key);
		}
		

		
		public IndexedWebElement remove(Object o)
		{
			throw new UnsupportedOperationException();
		}

		public void clear()
		{
			super.clear();
			getElementList().clear();
		}

		/**
		 * The index is the list size before the add, so the first element gets 0 and an element
		 * added to a three-item list gets 3. A key already present returns the stored element, and
		 * the argument is not added.
		 */
		public WebElementImpl use(WebElementImpl webElement) {
			
			String name = getKey(webElement);
			IndexedWebElement existing = (IndexedWebElement) get(name);
			if (existing == null) {
				put(name,new IndexedWebElement(webElement, getElementList().size()));
				getElementList().add(webElement);
				return webElement;
			} else {
				return existing.impl;
			}
		}
		
		
	}
	
	
	private static abstract class AbstractWebElementLookup  implements WebElementLookupMap {
		/**
		 * Returns the stored index for the element's key, or -1 when the lookup does not yield an
		 * IndexedWebElement.
		 */
		int get(WebElement webElem) {
			WebElementLookupChain chain = get(getKey(webElem));
			if (chain instanceof IndexedWebElement) {
				return ((IndexedWebElement) chain).index;
			}
			return -1;
		}
	}
	
	/**
	 * Leaf of the lookup chain: it holds the element and its list index, and get and getKey return
	 * null.
	 */
	static class IndexedWebElement implements WebElementLookupChain {
		
		final WebElementImpl impl;
		final int index;
		
		IndexedWebElement(WebElementImpl impl, int index) {
			this.impl = impl;
			this.index = index;
		}
		
		public String toString(){
			return index + "=" + impl;
		}

		public WebElementLookupChain get(String key) {
			return null;
		}

		public String getKey(WebElement webElement) {
			return null;
		}
	}
	
	private interface WebElementLookupMap extends WebElementLookupChain, WebElementLookup {
	}

	private interface WebElementLookupChain {
		
		String getKey(WebElement webElement);
		WebElementLookupChain get(String key);
	}

	private interface WebElementLookup {
		
		WebElementImpl use(WebElementImpl webElement);
		List<WebElementImpl> getElementList();
	}
	
	/**
	 * Terse IDs are null elements when the first field, after its type letter, contains a
	 * backslash-N escape. Old IDs are null when they contain STAR_ESCAPE twice in a row, which
	 * escapeForOld emits for that escape. Unrecognized IDs give false.
	 */
	public static boolean isNullElemID ( String elementID ) {
		boolean isNull = false;
		switch (determinePresentation(elementID)) {
			case PRESENTATION_TERSE_DEFAULT :
			case PRESENTATION_TERSE_LONG :
				
				isNull = (new StringTokenizerWithEscape( elementID, SEPARATOR_TERSE_FIELD, SEPARATOR_TERSE_ESCAPE )).nextToken(true).substring(1).indexOf("\\N") > -1;
			break;
			case PRESENTATION_OLD_LONG:
			case PRESENTATION_OLD_SHORT:
				isNull = elementID.indexOf(STAR_ESCAPE + STAR_ESCAPE) > -1;
		}
		
		return isNull;
	}

	public static String decodeHTML(String str) {
		// Null and empty strings are returned as they are. Otherwise the entity replacements run
		// in the fixed order below.
		if(str == null || str.length()==0) {
			return str;
		}
		String ret = str;
 		ret = StringUtils.replaceString(ret, "&amp;", "&");
 		ret = StringUtils.replaceString(ret, "&lt;", "<");
 		ret = StringUtils.replaceString(ret, "&#039;", "'");
 		ret = StringUtils.replaceString(ret, "&gt;", ">");
 		ret = StringUtils.replaceString(ret, "&quot;", "\"");
 		ret = StringUtils.replaceString(ret, "&#8364;", "\u00ef\u00bf\u00bd");
 		
 		return ret;
	}
	
	// Converts a backslash-escaped terse value into the old '*'-escaped format
	static void escapeForOld(String in, StringBuilder out) {
		boolean esc = false;
		char prev = 0;
		for(int i=0; i<in.length(); i++) {
			char c = in.charAt(i);
			if (esc) {
				switch(c) {
				// Intentional fall-through: the default case writes the backslash, then shares the
				// append of the character itself.
				default:
					out.append(SEPARATOR_TERSE_ESCAPE);
				case SEPARATOR_TERSE_ESCAPE:
				case SEPARATOR_TERSE_FIELD:
					out.append(c);
					break;
				case ':':
					out.append("*:");
					break;
				case 'N':
					out.append("~!@@~~!@@~");
					break;
				}
				esc = false;
			} else {
				switch(c) {
				default:
					out.append(c);
					break;
				case ':':
					if (prev == '*') {
						out.append(WebElementHelper.STAR_ESCAPE);
					}
					out.append(':');
					break;
				case SEPARATOR_TERSE_ESCAPE:
					esc = true;
					break;
				}
			}
			prev = c;
		}
		if (prev == '*') {
			out.append(WebElementHelper.STAR_ESCAPE);
		}
	}

	static boolean isGUID(String str, int offset) {
		// True when 32 hex digits (either case) start at offset. Null or a string shorter than
		// offset+32 gives false.
		if (str==null || str.length()-offset<32) {
			return false;
		}
		for (int i=offset;i<offset+32;i++) {
			char c = str.charAt(i);
			if (!Character.isDigit(c) && !isGUIDLetter(c)) {
				return false;
			}
		}
		return true;
	}

	static boolean isGUIDLetter(char c) {
		return c>='A' && c<='F' || c>='a' && c<='f';
	}
	
	static boolean validateElement(WebElement element, WebObjectInfo baseFolder) {
		// Consolidation folders accept any element. For other folders, concrete elements must have
		// a source ID equal to the folder ID. Non-concrete elements, or a null folder, pass.
		if (baseFolder != null && baseFolder.getType() == EnumDSSXMLObjectTypes.DssXmlTypeConsolidation) {
			return true;
		}
		return ((element.getElementType() == EnumDSSXMLElementType.DssXmlElementConcrete)&&(baseFolder != null)) ? 
			  WebElementHelper.getElementSourceID(element.getElementID()).equals(baseFolder.getID()) : true; 

	}
	
	/**
	 * Sequential reader over colon-separated old IDs. currentIndex becomes -1 after the last
	 * field, so later nextField calls return null, which makes parseInt throw
	 * NumberFormatException for callers.
	 */
	private static class ElementIDParserOld {
	    int currentIndex;
	    String elementID;
	    
	    ElementIDParserOld(String eid) {
	        this.elementID = eid;
	        currentIndex = 0;
	    }
	    
	    private String nextField() {
	        if (currentIndex < 0)
	            return null;
	        
	        String value;
	        boolean secondStar = false;
	        char curChar;
	        int pos = -1;
	        
	        // A '*' escapes the next character, so "a*:b:c" yields "a*:b", then "c". A pair "**"
	        // cancels itself, so a ':' after it still splits the field. Fields are returned with
	        // their escapes left in.
	        for (int i = currentIndex; i < elementID.length(); ++i) {
	            curChar = elementID.charAt(i);
	            
	            // First check for escaped values
	            if ((curChar == '*') && !secondStar) {
	                secondStar = true;
	                continue;
	            }
	        
	            // Now check for colon
	            if (curChar == ':' && !secondStar) {
	                pos = i;
	                break;
	            }
	            
	            //Not colon
	            secondStar = false;
	        }
	        
	        if (pos==-1)
	        {
	            value = elementID.substring(currentIndex);
	            currentIndex = -1;
	        }
	        else
	        {
	            value = elementID.substring(currentIndex, pos);
	            currentIndex = pos + 1;
	        }
	        return value;
	    }
	}
	
	/**
	 * Returns the element ID without its type prefix (and, for terse IDs, without a
	 * trailing separator); other IDs are returned as they are.
	 * @param elementId elementId
	 * @return node key
	 */
	public static String getNodeKey(String elementId)
	{
		// Terse IDs drop their type letter and one trailing ';', so "hABC;" gives "ABC". Old long
		// IDs drop the three-character prefix, so "BB:G:1" gives "G:1".
		final int presentation = determinePresentation(elementId);
		switch(presentation)
		{
		case PRESENTATION_TERSE_DEFAULT:
		case PRESENTATION_TERSE_LONG:
			if (elementId.endsWith(";")) {
				return elementId.substring(1, elementId.length() - 1);
			} else {
				return elementId.substring(1);
			}
		case PRESENTATION_OLD_LONG:
			return elementId.substring(3);
		default:
			return elementId;
		}
	}
}
