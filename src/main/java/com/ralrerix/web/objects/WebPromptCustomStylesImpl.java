package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class WebPromptCustomStylesImpl implements WebPromptCustomStyles {
	
	//custom style prop set name
	public static final String customStylePropSetName = "WebProperties";
	//customStyle propname
	public static final String customStylepropName = "WebPromptAvailableCustomStyles";
	//class name used for logging
	private static final String CLASS_NAME = "com.ralrerix.web.objects.WebPromptCustomStylesImpl";
	
	//store the custom styles;
	//first, prompt type; second, base style. third, custom style name
	private HashMap styles = new HashMap();
	
	//the prompt type translate table
	private static HashMap<String,Integer> PTYPENAMEID = new HashMap<String,Integer>();
	
	static{
		// Maps each prompt type name to the id written as PTYPENAMEID in getXML; a type not in
		// this map is written as "null".
		PTYPENAMEID.put(CONSTANT_PROMPT, new Integer(42900));
		PTYPENAMEID.put(OBJECT_PROMPT, new Integer(42901));
		PTYPENAMEID.put(ELEMENT_PROMPT, new Integer(42902));
		PTYPENAMEID.put(HIERARCHICAL_PROMPT, new Integer(42904));
		PTYPENAMEID.put(AQ_PROMPT, new Integer(42905));
		PTYPENAMEID.put(MQ_PROMPT, new Integer(42906));
	}
	
	
	//WebIServerSession
	private WebIServerSession session = null;
	// propset
	private WebPropertySet props = null;
	
	//construct
	public WebPromptCustomStylesImpl(WebIServerSession ses){
		session = ses;
		try {
			// Load failures are only logged, so the object can exist with no styles and no
			// property set.
			load();
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "<init>", e.getMessage(), e);
		}
	}
	
	//load data
	void load() throws WebObjectsException {
		props = session.getFactory().getProjectSource().getProjectProperties(customStylePropSetName);
		// The whole style tree is stored as XML in one property; an empty value loads no styles.
		String value = props.getItemByName(customStylepropName).getValue();
		try {
			//parse with SAX
			if (StringUtils.isNotEmpty(value)) {
				// The parser's constructor clears the current styles, so each load replaces the
				// map instead of adding to it.
				SAXSupport.getInstance().parse(value, new CustomStylesParser(this));
			}
		} catch (XMLSupportRuntimeException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "load", e.getMessage(), e);
			throw new WebObjectsException(e);
		} 
		catch (SAXException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "load", e.getMessage(), e);
			throw new WebObjectsException(e);
		} 
	}
	
	//add custom style
	public void addCustomStyle(String promptType, String baseStyle, String name,String desc) 
		throws WebObjectsException {
		addCustomStyleInternally(promptType, baseStyle,name,desc);
		// Every change is saved at once and then reloaded, so memory matches what was stored.
		save();
	}

	/**
	 * add custom style prompt type
	 * */
	private void addCustomStylpePromptType(String ptype){
		//the hash is style-set
		if (styles.get(ptype) == null){
			HashMap baseStyles = new HashMap();
			styles.put(ptype,baseStyles);
		}
	}
	
	//internal add custom style method
	private void addCustomStyleInternally(String promptType, String baseStyle, String name, String desc)
	{
		//construct a WebCustomStyle		
		WebPromptCustomStyle cs = new WebPromptCustomStyleImpl(name,desc,baseStyle,promptType);
		
		// Nested maps are created as needed: prompt type, then base style, then style name.
		if (styles.get(promptType) == null){
			//the hash is base stle
			styles.put(promptType,new HashMap());
		}

		HashMap baseStyles = (HashMap)styles.get(promptType);
		if (baseStyles.get(baseStyle) == null){
			//the hash is style-set
			baseStyles.put(baseStyle,new HashMap());
		}
		//the hash is a set which store all custom styles which has  the same base style.
		HashMap styleSet = (HashMap)baseStyles.get(baseStyle);
		//put the custom style into the set,
		styleSet.put(name,cs);
	}	

	//get all custom styles
	public WebPromptCustomStyle[] getAllCustomStyles() {
		//firstly, get the prompt type list
		String[] promptTypes = getPromptTypes();
		
		//list which store the custom styles,
		ArrayList<WebPromptCustomStyle> allStyles = new ArrayList<WebPromptCustomStyle>();
		//for each prompt type, get its custom styles
		for (int i = 0; i < promptTypes.length; ++i){
			HashMap bss = (HashMap)styles.get(promptTypes[i]);
			//bss is a hashmap, key is base style, value is set which store some custom styles
			//hence, to get all custom styles in the bss, we need to traversal that set,
			//and get all the custom styles stored in the value (set) based on the key (style base name)
			
			if (bss != null && bss.values() != null){
				for (Iterator iter = bss.values().iterator(); iter
						.hasNext();) {
					//styleset stores all custom styles which share the same base style. 
					HashMap styleSet = (HashMap) iter.next();			
					allStyles.addAll(styleSet.values());	
				}
			}
		}
		//convert the WebPromptCustomStyle list to WebPromptCustomStyle[]
		return
		allStyles.toArray(new WebPromptCustomStyle[allStyles.size()]);
	}

	//get custom styles based on prompt type
	public WebPromptCustomStyle[] getCustomStyles(String promptType) {
		//firstly, get the base styles list
		HashMap baseStyles = (HashMap)styles.get(promptType);
		// Returns null, not an empty array, for an unknown prompt type.
		if (baseStyles == null || baseStyles.values() == null) {
			return null;
		}
		
		//list which store the custom styles,
		ArrayList<WebPromptCustomStyle> customStyles = 
			new ArrayList<WebPromptCustomStyle>();

		//baseStyles stores custom styles based on base style names
		//it has base styles which are under the prompt type.
		//but, since each base style has many custom style, we need to get all custom styles based
		//on each base style
		for (Iterator iter = baseStyles.values().iterator(); iter
				.hasNext();) {
			//styleset stores all custom styles which share the same base style. 
			HashMap styleSet = (HashMap) iter.next();			
			customStyles.addAll(styleSet.values());	
		}
		
		//convert the WebPromptCustomStyle list to WebPromptCustomStyle[]
		return
		customStyles.toArray(new WebPromptCustomStyle[customStyles.size()]);
	}

	//get custom styles based on prompt type and base style	
	public WebPromptCustomStyle[] getCustomStyles(String promptType,
			String baseStye) {
		//firstly, get the base styles list
		HashMap baseStyles = (HashMap)styles.get(promptType);
		if (baseStyles == null)
			return null;
		
		HashMap customStyles = (HashMap)baseStyles.get(baseStye);
		if (customStyles == null)
			return null;
		else
			return (WebPromptCustomStyle[]) customStyles.values().toArray(new WebPromptCustomStyle[customStyles.size()]);  
	}

	//get all base styles
	public String[] getBaseStyles(String promptType) {
		//firstly, get the base styles list
		HashMap baseStyles = (HashMap)styles.get(promptType);
		if (baseStyles!= null){
			return (String[])baseStyles.keySet().toArray(new String[baseStyles.size()]);
		}
		else {
			// Unlike getCustomStyles, an unknown type gives an empty array here.
			return new String[0];
		}
	}

	//get all prompt types 
	public String[] getPromptTypes() {
		// Order follows HashMap iteration, so it is not stable.
		return (String[])styles.keySet().toArray(new String[styles.size()]);
	}

	//remove a custom style
	public void removeCustomStyle(String promptType,String baseStyle, String name)
			throws WebObjectsException {
		removeCustomStyleInternally(promptType,baseStyle,name);
		save();
	}

	//remove style internally
	private void removeCustomStyleInternally(String promptType, String baseStyle,String name){
		HashMap baseStyles = (HashMap)styles.get(promptType);
		if (baseStyles != null)	{
			HashMap styleSet = (HashMap)baseStyles.get(baseStyle);
			if (styleSet != null)	{
				// Empty base style and prompt type maps stay in place after removal, so the type
				// is still listed by getPromptTypes and written by getXML.
				styleSet.remove(name);
			}			
		}				
	}
	
	//save custom styles
	void save() throws WebObjectsException 	{
	    // Overwrites the whole stored property with the XML rebuilt from memory.
	    props.getItemByName(customStylepropName).setValue(getXML());
		session.getFactory().getProjectSource().saveProjectProperties(props);
		// Reload rebuilds the map from the saved XML.
		load();
	}
	
	//generates XML for custom styles
	String getXML(){
		// Output has the shape WEBPROMPTAVAILABLECUSTOMSTYLES > PROMPTTYPE(PTYPE, PTYPENAMEID) >
		// PROMPTSTYLE(PSNAME, PSBASE, PSDEF), the same shape the parser reads.
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("WEBPROMPTAVAILABLECUSTOMSTYLES");
		String[] ptypes = getPromptTypes();
		for(int i = 0; i < ptypes.length; ++i){
			//prompt type
			xmlBuilder.addChild("PROMPTTYPE");
			xmlBuilder.addAttribute("PTYPE",ptypes[i]);
			xmlBuilder.addAttribute("PTYPENAMEID",String.valueOf(PTYPENAMEID.get(ptypes[i])));
			//styles
			WebPromptCustomStyle[] delStyles = getCustomStyles(ptypes[i]);

			if (delStyles != null){
				for(int j =0; j < delStyles.length; ++j){					
					WebPromptCustomStyle style = delStyles[j];
					xmlBuilder.addChild("PROMPTSTYLE");
					xmlBuilder.addAttribute("PSNAME", style.getName());
					xmlBuilder.addAttribute("PSBASE", style.getBaseStyleName());
					xmlBuilder.addAttribute("PSDEF", style.getDescription());
					xmlBuilder.closeElement();
				}
			}
			
			xmlBuilder.closeElement();
		}
		xmlBuilder.closeAll();
		return xmlBuilder.toString();
	}

	//clear
	void clear(){
		// Empties each type's base style map but keeps the prompt type keys.
		String[] bss = getPromptTypes();
		for(int i = 0; i < bss.length; ++i)
			((HashMap)styles.get(bss[i])).clear();
	}

	//parser, use simple sax
	private static class CustomStylesParser extends AbstractHandler {
		//the prompt type string
		private String currentPromptType = "";
		//cus styles reference
		private WebPromptCustomStylesImpl cusStyles;
		//construct
		public CustomStylesParser(WebPromptCustomStylesImpl ss){
			cusStyles = ss;
			//if clear it, then no duplicated custom styles
			cusStyles.styles.clear();
		}
		
		//'handle' end element
		protected void doEndElement(String uri, String localName, String qName) throws Exception {
		}

		//'handle' start element
		protected void doStartElement(String uri, String localName, String qName,
				AttributesXt attrs) throws Exception {
			if ("PROMPTTYPE".equals(localName)){
				currentPromptType = attrs.getStrValue("PTYPE");
				// Registers the type even when it has no styles, so empty types still appear in
				// getPromptTypes.
				cusStyles.addCustomStylpePromptType(currentPromptType);
			} else if ("PROMPTSTYLE".equals(localName)){
				String name = attrs.getStrValue("PSNAME");
				String baseStyle = attrs.getStrValue("PSBASE");
				String desc = attrs.getStrValue("PSDEF");
				// Styles are filed under the most recent PROMPTTYPE; a style before any type goes
				// under "".
				cusStyles.addCustomStyleInternally(currentPromptType,baseStyle,name, desc);
			}
		}
		
	}
}
