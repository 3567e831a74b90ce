/*
 * Maps each prompt onto the display properties of a named rendering style, using a table read once
 * from an XML resource when the class loads. The table maps an integer prompt type to a set of
 * styles, and maps each style to an ordered list of property name/value pairs. adjustProperties
 * works forward from the style name stored in the PSXSL property and writes that style's values
 * onto the prompt. updateMappedStyleName works backward from DisplayStyle and related display
 * properties to pick a style name and store it in PSXSL. getStyleName and getOldStyleName produce
 * the style key that both directions use.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;

import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class PromptStylePropertyMapper {
	
	private final static String CLASS_NAME = "com.ralrerix.web.objects.PromptStylePropertyMapper";	
	
	private final static String DEFINITION_FILE = "PromptStylePropertyMap.xml";
	
	private final static String DEFAULT_HIERARCHY = "DefaultPSXSL_Hierarchy";
	
	private final static String DEFAULT_SAP_ORIGIN_ATTRIBUTE = "DefaultPSXSL_SAP_Origin_Attribute";
	
	private final static String DEFAULT_SAP_ORIGIN_DIMENSION = "DefaultPSXSL_SAP_Origin_Dimension";
	
	private final static String DEFAULT_SAP_ORIGIN_SEARCH = "DefaultPSXSL_SAP_Origin_Search";
	
	private static final String STYLE_NAME_PROPERTY = "PSXSL";
	
	private static final String DEFAULT_STYLE = "DefaultPSXSL";
	
	private static final String OLD_STYLE_PREFIX_ELEMENT = "PromptElement_";
	private static final String OLD_STYLE_PREFIX_OBJECT = "PromptObject_";
	private static final String OLD_STYLE_PREFIX_EXPRESSION = "PromptExpression_";
	
	//this is important for the performance. Do not clear it unless unload the whole class
	private static HashMap<Integer, StyleCollection> promptTypeMap;
	
	static{
		// Any Throwable from locating or parsing the resource is caught and logged, so class
		// initialization still completes. promptTypeMap is created only when the handler closes
		// its first prompt element.
		InputStream inputStream = null;
		try{
			inputStream = FileFinder.getResourceAsStream(DEFINITION_FILE);
			init(inputStream);
		}
		catch(Throwable t){
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "<clinit>", "EXCEPTION", t);
		}
		finally{
			// The stream is closed whether or not parsing succeeded, and a failure to close is
			// ignored.
			if(inputStream != null){
				try{
					inputStream.close();
				}
				catch(Exception e){
					//hide it
				}
			}
		}
	}
	
    private static void init(InputStream dataSource) throws XMLSupportRuntimeException, SAXException, IOException
    {
    	// Nothing is returned from the parse; the handler fills promptTypeMap as a side effect of
    	// its end-element callbacks.
    	SAXSupport saxSupport = SAXSupport.getInstance();
    	ConfigHandler handler = new ConfigHandler();
    	saxSupport.parse(new InputSource(dataSource), handler);
    }
	
	static void adjustProperties(WebPromptImpl prompt){
		// Looks up the styles for this prompt type, then the style named by getStyleName. An
		// unknown style name is logged as a warning and replaced by DefaultPSXSL from the same
		// prompt type.
		StyleCollection styleCollection = promptTypeMap.get(prompt.getPromptType());
		String styleName = getStyleName(prompt);
		StyleValue styleValue = styleCollection.get(styleName);
		if(styleValue == null){
			Log.logger.logp(Level.WARNING, CLASS_NAME, "adjustProperties", "EXCEPTION", new WebObjectsException(DEFINITION_FILE
					+ " - Could not find the mapping for the style " + styleName));
			styleValue = styleCollection.get(DEFAULT_STYLE);
		}
		
		// A pair is applied only when the prompt has a property of that name and its current value
		// differs, so names the prompt lacks are skipped and equal values are not rewritten.
		Iterator<PropertyNVPair> properties = styleValue.getProperties();
		while(properties.hasNext()){
			PropertyNVPair nvp = properties.next();
			String newValue = nvp.getValue();
			WebPropertyImpl property = (WebPropertyImpl) prompt.propSet.getByName(nvp.getName());
			if((property != null) && !newValue.equals(property.getValue())){
				property.setValue(newValue);
			}
		}
		
		//hard code list single select prompt
		if(("PromptElement_singleselect_listbox".equals(styleName))
				|| ("PromptObject_singleselect_listbox".equals(styleName))){
			prompt.setMax("1");
		}
		
		//XDA hierarchy element prompt - hierarchy operator
		if(isXDAHierarchyElementPrompt(prompt)){
			try{
				((WebPropertyImpl)(prompt.propSet.getByName("AllowRootOperatorChange"))).setValue("0");
				((WebPropertyImpl)(prompt.propSet.getByName("AllowInterExpressionOperatorChange"))).setValue("0");
				((WebPropertyImpl)(prompt.propSet.getByName("DefaultRootOperator"))).setValue("20");
			}
			catch(IllegalArgumentException e){
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "adjustProperties", "EXCEPTION", e);
			}
		}
	}
	
	static boolean isXDAMDXPrompt(WebPromptImpl prompt){
		if((prompt != null) && (prompt.getXDATypes() != null)){
			// Returns true as soon as any entry equals 2. A null prompt, a null type array or an
			// empty array gives false.
			int[] xdaTypes = prompt.getXDATypes();
			for(int index = 0; index < xdaTypes.length; index++){
				//MDX data source
				if(xdaTypes[index] == 2){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Only expression prompts on an MDX source qualify. Expression type 16 qualifies, and type 22
	 * qualifies when its origin is of type 12 or when reading the origin fails.
	 */
	static boolean isXDAHierarchyElementPrompt(WebPromptImpl prompt){
		//the expression type is hierarchy and data source type is XDA oriented
		if(!(prompt instanceof WebExpressionPrompt) || !isXDAMDXPrompt(prompt)){
			return false;
		}
		
		WebExpressionPrompt expressionPrompt = (WebExpressionPrompt) prompt;
		switch(expressionPrompt.getExpressionType()){
		case EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual:
			return true;
		case EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable:
			try{
				// The origin is read twice, and a WebObjectsException from either read counts as a
				// match.
				if((expressionPrompt.getOrigin() != null) && expressionPrompt.getOrigin().getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute){
					return true;
				}
			}
			catch(WebObjectsException e){
				return true;
			}
			return false;
		default:
			return false;
		}
	}
	
	static boolean needReverseMapping(WebPromptImpl prompt){
		try{
			// Reverse mapping is skipped only when PSXSL exists, is dirty, is not using its
			// default and holds a non-empty value. Any exception during the check falls through to
			// true.
			WebProperty psxslProp = prompt.getDisplayProperties().getByName(STYLE_NAME_PROPERTY);
			if((psxslProp != null) && psxslProp.isDirty() && !(psxslProp.getUseDefault()) && (StringUtils.isNotEmpty(psxslProp.getValue()))){
				//the user customized the value on purpose, do not do reverse mapping
				return false;
			}
		}
		catch(Exception e){
		}
		return true;
	}
	
	static void updateMappedStyleName(WebPromptImpl prompt){
		if(!needReverseMapping(prompt)){
			return;
		}
		
		// Any path that finds no better match leaves DefaultPSXSL, including a missing
		// DisplayStyle property. The chosen name is always stored with ".XSL" appended.
		String styleName = DEFAULT_STYLE;
		
		String displayStyle = null;
		WebProperty dsProp = prompt.getDisplayProperties().getByName("DisplayStyle");
		if(dsProp != null){
			displayStyle = dsProp.getValue();
		}
		
		if(displayStyle != null){
			switch (prompt.getPromptType()){
			case EnumWebPromptType.WebPromptTypeElements:
				if(("Cart".equals(displayStyle))
						|| ("Calendar".equals(displayStyle))
						|| ("Barcode".equals(displayStyle))
						|| ("GeoLocation".equals(displayStyle))){
					//there is no renderer for such display style
					break;
				}

				// suffix is declared in this case, but the switch body is one scope, so the
				// expression and object cases below assign and reuse the same variable. Example:
				// an element prompt with DisplayStyle "List" and max "1" gets suffix
				// "singleselect_listbox" and style "PromptElement_singleselect_listbox".
				String suffix = resolveNonCartStyleSuffix(prompt, displayStyle);
				if(suffix != null){
					styleName = OLD_STYLE_PREFIX_ELEMENT + suffix;
				}
				break;
			// Each branch ends in a break that leaves the outer switch, so the expression case
			// never falls into the object case.
			case EnumWebPromptType.WebPromptTypeExpression:{
					if(!"Cart".equals(displayStyle)){
						//there is a consistent suffix mapping for all non-cart cases
						suffix = resolveNonCartStyleSuffix(prompt, displayStyle);
						if(suffix != null){
							styleName = OLD_STYLE_PREFIX_EXPRESSION + suffix;
						}
						break;
					}
					else{
						WebExpressionPrompt expressionPrompt = (WebExpressionPrompt)prompt;
						switch(expressionPrompt.getExpressionType()){
						case EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual:{
								// Builds the hierarchy cart name from two properties. For example,
								// SearchRequired "-1" with ExpressionTypesAllowed "1" gives
								// "PromptExpression_HierCart_REQsearch_drill_Noqual"; other
								// SearchRequired values give OPTsearch and other
								// ExpressionTypesAllowed values give qual.
								String prefix = "PromptExpression_HierCart_";
								
								//search required
								WebProperty srProp = prompt.getDisplayProperties().getByName("SearchRequired");
								if((srProp != null) && ("-1".equals(srProp.getValue()))){
									prefix += "REQsearch_drill_";
								}
								else{
									prefix += "OPTsearch_drill_";
								}
								
								//qual
								WebProperty eaProp = prompt.getDisplayProperties().getByName("ExpressionTypesAllowed");
								if((eaProp != null) && ("1".equals(eaProp.getValue()))){
									styleName = prefix + "Noqual";
								}
								else{
									styleName = prefix + "qual";
								}
								
								break;
							}
						case EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable:{
								// A failed origin lookup leaves webOriObjInfo null, so the prompt
								// keeps DefaultPSXSL, the same as for an origin that is not an
								// attribute.
								WebObjectInfo webOriObjInfo = null;
								try{
									webOriObjInfo = expressionPrompt.getOrigin();
								}
								catch(WebObjectsException e){	
									//An error occurred while getting the hierarchy attribute's origin.
									//It may be because that the attribute was removed.
								}
								
								if((webOriObjInfo != null) && (webOriObjInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute)){
									styleName = "PromptExpression_cartSAP";
									
									//allow load from file
									WebProperty afProp = prompt.getDisplayProperties().getByName("AllowLoadFromFile");
									// With AllowLoadFromFile "-1" the name becomes
									// "PromptExpression_cartSAP_textfile".
									if((afProp != null) && ("-1".equals(afProp.getValue()))){
										styleName += "_textfile";
									}
								}
								break;
							}
						// ID and description qualifications on a cart become
						// "PromptExpression_textfile" only when AllowLoadFromFile is "-1". Other
						// expression types on a cart keep DefaultPSXSL.
						case EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual:
						case EnumDSSXMLExpressionType.DssXmlFilterAttributeDESCQual:
						{
								//allow load from file
								WebProperty afProp = prompt.getDisplayProperties().getByName("AllowLoadFromFile");
								if((afProp != null) && ("-1".equals(afProp.getValue()))){
									styleName = OLD_STYLE_PREFIX_EXPRESSION + "textfile";
								}
							}
							break;
						}
						break;
					}
				}
			case EnumWebPromptType.WebPromptTypeObjects:{
					if(!"Cart".equals(displayStyle)){
						suffix = resolveNonCartStyleSuffix(prompt, displayStyle);
						if(suffix != null){
							styleName = OLD_STYLE_PREFIX_OBJECT + suffix;
						}
						break;
					}
					else{
						// A cart object prompt uses the browsing style only when
						// UseFolderStructure is "-1"; otherwise DefaultPSXSL remains.
						WebProperty folderProp = prompt.getDisplayProperties().getByName("UseFolderStructure");
						if((folderProp != null) && ("-1".equals(folderProp.getValue()))){
							styleName = "PromptObject_cart_HIbrowsing";
						}
						break;
					}
				}
			}
		}
		
		String psxslValue = styleName + ".XSL";
		// The value is written only if the PSXSL property exists and differs, so a repeated call
		// with the same inputs changes nothing.
		WebPropertyImpl property = (WebPropertyImpl) prompt.propSet.getByName(STYLE_NAME_PROPERTY);
		if((property != null) && !psxslValue.equals(property.getValue())){
			property.setValue(psxslValue);
		}
	}
	
	/**
	 * Turns a non-cart DisplayStyle into the shared suffix that each caller prefixes with its
	 * prompt kind. It returns null for unrecognized styles, so the caller keeps DefaultPSXSL.
	 */
	private static String resolveNonCartStyleSuffix(WebPromptImpl prompt, String displayStyle){
		if("Option button".equals(displayStyle)){
			return "radio";
		}
		
		if("CheckBox".equals(displayStyle)){
			return "checkbox";
		}
		
		if("Text box".equals(displayStyle)){
			return "textbox";
		}
		
		if("List".equals(displayStyle)){
			// Expression prompts always map List to the single-select list box. Other prompt types
			// do so only when max is exactly "1", and otherwise get multi-select.
			if("1".equals(prompt.getMax()) || prompt.getPromptType() == EnumWebPromptType.WebPromptTypeExpression){
				return "singleselect_listbox";
			}
			else{
				return "multiselect_listbox";
			}
		}
		
		if("Pull down".equals(displayStyle)){
			return "pulldown";
		}
		
		// Tree maps to HierTree only for hierarchy-qualification expression prompts and to cart
		// browsing only for object prompts. Element prompts with Tree get null.
		if("Tree".equals(displayStyle)){
			if((prompt.getPromptType() == EnumWebPromptType.WebPromptTypeExpression) 
					&& (((WebExpressionPrompt)prompt).getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual)){
				return "HierTree";
			}
			
			if(prompt.getPromptType() == EnumWebPromptType.WebPromptTypeObjects){
				//browsing for cart only
				return "cart_HIbrowsing"; 
			}
		}
		
		return null;
	}
	
	static String getOldStyleName(WebPrompt prompt){
		String styleName = null;
		WebProperty psxslProp = prompt.getDisplayProperties().getByName(STYLE_NAME_PROPERTY);
		if(psxslProp != null){
			styleName = psxslProp.getValue();
			
			// The last ".xsl" is found regardless of case and cut off, so
			// "PromptElement_radio.XSL" becomes "PromptElement_radio". Because the index must be
			// above 0, a value that is only ".xsl" stays unchanged. The method returns null when
			// there is no PSXSL property.
			int index = styleName.toLowerCase(Locale.ENGLISH).lastIndexOf(".xsl");
			if(index > 0){
				styleName = styleName.substring(0, index);
			}
		}
		return styleName;
	}
	
	static String getStyleName(WebPrompt prompt){
		String styleName = getOldStyleName(prompt);
		
		// Empty or missing names fall back to DefaultPSXSL, which expression prompts then refine
		// by expression type. The comparison ignores case, so "defaultpsxsl" is refined too.
		if(StringUtils.isEmpty(styleName)){
			styleName = DEFAULT_STYLE;
		}

		if((prompt.getPromptType() == EnumWebPromptType.WebPromptTypeExpression) 
				&& (DEFAULT_STYLE.equalsIgnoreCase(styleName))){
			WebExpressionPrompt expressionPrompt = (WebExpressionPrompt) prompt;
			switch(expressionPrompt.getExpressionType()){
			case EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual:
				styleName = DEFAULT_HIERARCHY;
				break;
			case EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable:
				// A failure reading the origin, a missing origin, or another origin type, keeps DefaultPSXSL.
				try{
					WebObjectInfo origin = expressionPrompt.getOrigin();
					if(origin != null){
						if(origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute){
							styleName = DEFAULT_SAP_ORIGIN_ATTRIBUTE;
						}
						else if(origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension){
							styleName = DEFAULT_SAP_ORIGIN_DIMENSION;
						}
						else if(origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeSearch){
							styleName = DEFAULT_SAP_ORIGIN_SEARCH;
						}
					}
				}
				catch(WebObjectsException e){
					//hide it
				}
				break;
			}
		}
		
		return styleName;
	}
	
//	----------------------------------------------------------
	
	private static class ConfigHandler extends AbstractHandler{
		private static final String NODE_PROMPT = "prompt";
		private static final String NODE_STYLE = "style";
		private static final String NODE_PROPERTY = "property";
		
		private static final String ATT_TYPE = "type";
		private static final String ATT_NAME = "name";
		private static final String ATT_VALUE = "value";
		
		StyleValue styleValue;
		int promptType;
		PropertyNVPair propertyNV;
		StyleCollection styleCollection;
		
		ConfigHandler(){
		}
		
		@Override
		protected void doStartElement(String uri, String ln, String qn,
				Attributes attributes) throws Exception {
			//depth starts from 1
			super.doStartElement(uri, ln, qn, attributes);
	
			// Objects are created only for prompt at depth 2, style at depth 3 and property at
			// depth 5; an element at depth 4 between style and property is ignored. A missing or
			// non-numeric type attribute makes parseInt throw a NumberFormatException.
			if((depth == 2) && (NODE_PROMPT.equals(ln))){
				promptType = Integer.parseInt(attributes.getValue(ATT_TYPE));
				styleCollection = new StyleCollection();
			}
			else if((depth == 3) && (NODE_STYLE.equals(ln))){
				styleValue = new StyleValue(attributes.getValue(ATT_NAME));
			}
			else if((depth == 5) && (NODE_PROPERTY.equals(ln))){
				propertyNV = new PropertyNVPair(attributes.getValue(ATT_NAME), attributes.getValue(ATT_VALUE));
			}
		}
		
		@Override
		protected void doEndElement(String uri, String ln, String qn) throws Exception{
			// End tags are matched by local name alone, and each attaches the current object to
			// its parent: property to style, style to collection, collection to the map. A
			// repeated prompt type or style name replaces the earlier entry, since both go through
			// HashMap put.
			if(NODE_PROPERTY.equals(ln)){
				styleValue.add(propertyNV);
			}
			else if(NODE_STYLE.equals(ln)){
				styleCollection.add(styleValue);
			}
			else if(NODE_PROMPT.equals(ln)){
				if(promptTypeMap == null){
					promptTypeMap = new HashMap<Integer, StyleCollection>();
				}
				promptTypeMap.put(promptType, styleCollection);
			}
		}

	}
	
	/**
	 * Holds the styles of one prompt type, keyed by exact, case-sensitive style name; the map is
	 * created on the first add.
	 */
	private static class StyleCollection{
		private HashMap<String, StyleValue> styles;
		
		void add(StyleValue styleValue){
			if(styles == null){
				styles = new HashMap<String, StyleValue>();
			}
			styles.put(styleValue.getName(), styleValue);
		}
		
		StyleValue get(String styleName){
			return styles.get(styleName);
		}
	}
	
	/**
	 * One style's name plus its property pairs, kept in file order and applied in that order by
	 * adjustProperties.
	 */
	private static class StyleValue{
		private String styleName;
		private ArrayList<PropertyNVPair> properties;
		
		StyleValue(String styleName){
			this.styleName = styleName;
		}
		
		String getName(){
			return styleName;
		}
		
		void add(PropertyNVPair propertyNV){
			if(properties == null){
				properties = new ArrayList<PropertyNVPair>();
			}
			properties.add(propertyNV);
		}
		
		Iterator<PropertyNVPair> getProperties(){
			return properties.iterator();
		}
	}
	
	private static class PropertyNVPair{
		private String propName;
		private String propValue;
		
		PropertyNVPair(String name, String value){
			this.propName = name;
			this.propValue = value;
		}
		
		String getName(){
			return propName;
		}
		
		String getValue(){
			return propValue;
		}
	}
}
