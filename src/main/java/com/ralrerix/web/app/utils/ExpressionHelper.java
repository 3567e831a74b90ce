/*
 * Loads operator definitions from an XML resource and builds HTML option lists of operators,
 * attribute forms and working-set objects, along with text and structure checks on expression
 * trees. When the class initializes, the static block parses the resource with ConfigHandler,
 * which fills one static GUIOperator array per category. getOperators later copies an array for
 * each Locale, sets localized display names on the copy and caches it in the matching map, so the
 * arrays must be loaded before any copy is asked for. The display methods write option tags
 * straight into a MarkupOutput; each option value joins a function code and a function type with
 * ITEM_SEPARATOR, or joins object ids with pipes. The other static methods read WebNode trees to
 * pull out object and constant text, decide whether an expression is complex for a given answer
 * type, and test whether a filter is empty.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.app.beans.GUIOperator;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.WebTimeNode;
import com.ralrerix.web.objects.WebValueNode;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.tags.Tag;
import com.ralrerix.web.tags.TagsFactory;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeDimty;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Generates information for expressions.
 */
public class ExpressionHelper {
    /**
     * Source class name passed to the logp, entering and exiting calls throughout this class.
     */
    private static final String CLASSNAME = "com.ralrerix.web.app.utils.ExpressionHelper";

    /**
     * Template operator arrays, one per category type read from the XML, assigned only by
     * ConfigHandler while the static initializer parses. Each entry carries a function, a function
     * type and a descriptor but no display name; copyOperators reads these arrays to build the
     * localized copies. A category missing from the XML leaves its array null.
     */
    private static GUIOperator [] MQOperators;
    private static GUIOperator [] AQOperators;
    private static GUIOperator [] SAPAQOperators;
    private static GUIOperator [] MDXAQOperators;
    private static GUIOperator [] MDXMQOperators;
    private static GUIOperator [] AQListOperators;
    private static GUIOperator [] MQRPOperators;
      
    // Stores the previously localized operators
    private static HashMap<Locale,GUIOperator[]> MQOperatorsMap= new HashMap<Locale,GUIOperator[]>();
    /**
     * Each map is keyed by Messages.getLocale() and filled lazily by the synchronized create
     * method of the same category; once stored, an array is reused for every later call with that
     * locale.
     */
    private static HashMap<Locale,GUIOperator[]> AQOperatorsMap= new HashMap<Locale,GUIOperator[]>();
    private static HashMap<Locale,GUIOperator[]> SAPAQOperatorsMap = new HashMap<Locale,GUIOperator[]>();
    private static HashMap<Locale,GUIOperator[]> MDXAQOperatorsMap = new HashMap<Locale,GUIOperator[]>();
    private static HashMap<Locale,GUIOperator[]> MDXMQOperatorsMap = new HashMap<Locale,GUIOperator[]>();
    private static HashMap<Locale,GUIOperator[]> AQListOperatorsMap = new HashMap<Locale,GUIOperator[]>();
    private static HashMap<Locale,GUIOperator[]> MQRPOperatorsMap = new HashMap<Locale,GUIOperator[]>();


    
    /**
     * Resource name passed to FileFinder.getResourceAsStream by the static initializer; its
     * elements must follow the operator_category and operator layout, with numeric func and
     * funcType attributes, that ConfigHandler reads.
     */
    private static String OPERATORS_DEFINITION_FILE = "PromptExpressionOperators.xml";

    /**
     * The classic metric or attribute qualification. 
     */
    public static final int EXPRESSION_TYPE_REGULAR= 1;
    /**
     * The MDX Qualification.
     */
    public static final int EXPRESSION_TYPE_MDX= 2;

    /**
     * Within this class only ITEM_SEPARATOR is used; it joins an operator's function code and
     * function type in option values, so code 6 with type 1 gives "6~1". The semicolons that
     * getConstantText puts between values are the same character as SIMPLE_SEPARATOR.
     */
    public static final String SIMPLE_SEPARATOR=";";
    public static final String SIMPLE_SEPARATOR_COMMA=",";


    /**
     * String of characters separating units 
     */
    public static final String UNIT_SEPARATOR="\037";		

    /**
     * String of characters separating items within a unit 
     */
    public static final String ITEM_SEPARATOR="~";		

    /**
     * String of characters separating an expression type and another element 
     */
    public static final String EXPR_SEPARATOR="\035";		

    /**
     * String of characters separating two sub-units within a unit answer 
     */
    public static final String ANSWER_SEPARATOR="\033";		
   
    /**
     * Operator set selectors accepted by getOperators, each naming one template array and its
     * locale map; ALL_OPERATORS has no case there, so passing it returns null. displayAQOperators
     * compares its operatorsSet argument only against ATTR_OPERATORS.
     */
    public static final int ATTR_OPERATORS = 1;
    public static final int METRIC_OPERATORS = 2;
    public static final int ALL_OPERATORS = 3;
    public static final int MDX_ATTR_OPERATORS = 4;
    public static final int MDX_METRIC_OPERATORS = 5;
    public static final int MDX_SAP_ATTR_OPERATORS = 6;
    public static final int ATTR_LIST_OPERATORS = 7;
    public static final int METRIC_RP_OPERATORS = 8; 
                
    /**
     * Form set selectors for displayAttributeForms: browse forms, all forms or template forms of
     * an attribute. Any other value lists no forms, with or without a working set.
     */
    public static final int ATTR_BROWSE_FORMS = 1;
    public static final int ATTR_ALL_FORMS = 2;
    public static final int ATTR_TEMPLATE_FORMS = 3;

    
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.ExpressionHelper";

    public final static String INCLUDE_ARGUMENT_VALUE = "include";
    public final static String EXCLUDE_ARGUMENT_VALUE = "exclude";


    /**
     * SAX handler that turns the operator XML into the static template arrays. A category element
     * at depth 2 starts a fresh list and records its type, and each operator element at depth 3
     * appends one GUIOperatorImpl to that list. When an element ends at depth 2, the list becomes
     * an array in the static field chosen by the type. Depth is the counter kept by
     * AbstractHandler.
     */
    private static class ConfigHandler extends AbstractHandler{

        private static final String CAT_NODE_NAME = "operator_category";
        private static final String CAT_ATT_TYPE = "type";
        private static final String OPT_NODE_NAME = "operator";
        private static final String OPT_ATT_FUNC = "func";
        private static final String OPT_ATT_FUNC_TYPE = "funcType";
        private static final String OPT_ATT_DESC = "descriptor";

        /**
         * Operators of the category being parsed; a new list replaces it at each category start,
         * so no two categories share entries.
         */
        private ArrayList<GUIOperator> ops;	
        /**
         * Type attribute of the category being parsed, compared case-insensitively with the known
         * names when the category ends.
         */
        private String catType;
    	/**
    	 * Clears all seven static arrays before parsing begins, so after init only the categories
    	 * found in this document are set and every other one is null.
    	 */
    	ConfigHandler(){
    		AQOperators = null;
    		MQOperators = null;
    		MDXAQOperators = null;
			MDXMQOperators = null;
			SAPAQOperators = null;
			AQListOperators = null;
			MQRPOperators = null;
    	}
    	
        protected void doStartElement(
                String uri, 
                String localName, 
                String qName,
                Attributes attributes)
                throws Exception {
            super.doStartElement(uri, localName, qName, attributes);
    		if( depth == 2 && CAT_NODE_NAME.equals( localName ) )
    		{
    			// A fresh list per category; an operator appended after this belongs only to the
    			// category just opened.
    			ops = new ArrayList<GUIOperator>();
    			catType = attributes.getValue( CAT_ATT_TYPE );
    		}
    		// func and funcType go through Integer.parseInt, so a missing or non-numeric attribute
    		// throws NumberFormatException. That exception leaves the handler and ends in the
    		// static initializer's catch, which logs it; only the categories already stored keep
    		// their arrays. Example: func="6" funcType="1" creates an operator with function 6,
    		// type 1 and the descriptor text as written.
    		if( depth == 3 && OPT_NODE_NAME.equals( localName  ) )
    		{
    			GUIOperatorImpl op = new GUIOperatorImpl( Integer.parseInt( attributes.getValue( OPT_ATT_FUNC ) ), Integer.parseInt( attributes.getValue( OPT_ATT_FUNC_TYPE ) ), attributes.getValue( OPT_ATT_DESC ) );
    			ops.add( op );
    		}
            
            
    	}
        /**
         * Runs whenever depth is 2 at an element end. A type that matches none of the seven names
         * is ignored, and if two categories share a type the later one replaces the earlier array.
         * Example: type="METRIC" matches "metric" case-insensitively and fills MQOperators.
         */
        protected void doEndElement( String uri, String localName, String qName ) throws Exception {

    		if( depth == 2 )
    		{
    			if( "metric".equalsIgnoreCase( catType ) )
    			{
    				MQOperators = ops.toArray( new GUIOperator[ ops.size() ] );
    			}
    			else if( "attribute".equalsIgnoreCase( catType ) )
    			{
    				AQOperators = ops.toArray( new GUIOperator[ ops.size() ] );
    			}
    			else if( "MDX_metric".equalsIgnoreCase( catType ) )
    			{
    				MDXMQOperators = ops.toArray( new GUIOperator[ ops.size() ] );
    			}
    			else if( "MDX_attribute".equalsIgnoreCase( catType ) )
    			{
    				MDXAQOperators = ops.toArray( new GUIOperator[ ops.size() ] );
    			}
    			else if( "SAP_attribute".equalsIgnoreCase( catType ) )
    			{
    				SAPAQOperators = ops.toArray( new GUIOperator[ ops.size() ] );
    			}
    			else if( "attribute_list".equalsIgnoreCase( catType ) )
    			{
    				AQListOperators = ops.toArray( new GUIOperator[ ops.size() ] );
    			}
    			else if( "metric_RP".equalsIgnoreCase( catType ) )
    			{
    				MQRPOperators = ops.toArray( new GUIOperator[ ops.size() ] );
    			}
    		}
    	}
    }



 	

	static {
		// Loads the templates once, when the class initializes. Every Throwable is caught and
		// logged as SEVERE rather than rethrown, so a missing or malformed resource does not stop
		// the class from loading; the affected arrays just stay null. The finally block closes the
		// stream whether or not parsing succeeded and drops any error from close.
		InputStream is = null;
		try {
		    is = FileFinder.getResourceAsStream( OPERATORS_DEFINITION_FILE );
			init( is );
		}
		catch( Throwable thr )
		{		
			Log.logger.logp(Level.SEVERE, 
			        CLASSNAME, 
			        "<clinit>", "EXCEPTION", thr);
		}
		finally
		{
			if( is != null )
			{
				try
				{
					is.close();
				}
				catch( Exception e )
				{
					//	ignore
				}
			}
		}
	}


    /**
     * Wraps the stream in an InputSource and parses it with a new ConfigHandler, whose constructor
     * has already nulled every template array before the first element is read.
     */
    private static void init(InputStream configXML)
        throws XMLSupportRuntimeException, SAXException, IOException {
         SAXSupport.getInstance().parse(new InputSource(configXML), new ConfigHandler());   
     }

    /**
	 * Returns the operators of the given set, localized for the locale of the messages.
	 * The localized copy is created on first use for each locale.
     */
    public static GUIOperator[] getOperators( int type, Messages messages )
	{
    	// For each set the locale map is checked first. On a miss, the synchronized create method
    	// copies the template and stores it, and the map is then read again for the result. A type
    	// with no case, such as ALL_OPERATORS, leaves res null.
    	GUIOperator[] res = null;
		// The cache key is only the locale, so two Messages objects with the same locale share the
		// array built by whichever asked first, display names included.
		Locale loc = messages.getLocale();
		switch( type ) {
		case ATTR_OPERATORS:
			if( AQOperatorsMap.get(loc) == null ) {
				createAQOperators(messages);
			}
			res = AQOperatorsMap.get(loc);
			break;
		case METRIC_OPERATORS:
			if( MQOperatorsMap.get(loc) == null ) {
				createMQOperators(messages);
			}
			res = MQOperatorsMap.get(loc);
			break;
		case MDX_ATTR_OPERATORS:
			if( MDXAQOperatorsMap.get(loc) == null ) {
				createMDXAQOperators(messages);
			}
			res = MDXAQOperatorsMap.get(loc);
			break;
		case MDX_METRIC_OPERATORS:
			if( MDXMQOperatorsMap.get(loc) == null ) {
				createMDXMQOperators(messages);
			}
			res = MDXMQOperatorsMap.get(loc);
			break;
		case MDX_SAP_ATTR_OPERATORS:
			if( SAPAQOperatorsMap.get(loc) == null ) {
				createSAPAQOperators(messages);
			}
			res = SAPAQOperatorsMap.get(loc);
			break;
		case ATTR_LIST_OPERATORS:
			if( AQListOperatorsMap.get(loc) == null ) {
				createAQListOperators(messages);
			}
			res = AQListOperatorsMap.get(loc);
			break;	
		case METRIC_RP_OPERATORS:
			if( MQRPOperatorsMap.get(loc) == null ) {
				createMQRPOperators(messages);
			}
			res = MQRPOperatorsMap.get(loc);
			break;
		}
		return res;
	}

	/**
	 * Each create method is synchronized on the class. It copies its category's template with the
	 * given messages and puts the copy under the messages' locale, replacing any array already
	 * stored there.
	 */
	private static synchronized void createAQOperators(Messages messages) {	
		GUIOperator[] aOperators = copyOperators(AQOperators, messages);			
		AQOperatorsMap.put(messages.getLocale(), aOperators);
	}
	
	private static synchronized void createMQOperators(Messages messages) {	
		GUIOperator[] mOperators = copyOperators(MQOperators, messages);			
		MQOperatorsMap.put(messages.getLocale(), mOperators);
	}
	
	private static synchronized void createSAPAQOperators(Messages messages) {	
		GUIOperator[] saOperators = copyOperators(SAPAQOperators, messages);			
		SAPAQOperatorsMap.put(messages.getLocale(), saOperators);
	}
	
	private static synchronized void createMDXAQOperators(Messages messages) {	
		GUIOperator[] aOperators = copyOperators(MDXAQOperators, messages);	
		MDXAQOperatorsMap.put(messages.getLocale(), aOperators);
	}
	
	private static synchronized void createMDXMQOperators(Messages messages) {	
		GUIOperator[] mOperators = copyOperators(MDXMQOperators, messages);			
		MDXMQOperatorsMap.put(messages.getLocale(), mOperators);
	}
	
	private static synchronized void createAQListOperators(Messages messages) {	
		GUIOperator[] mOperators = copyOperators(AQListOperators, messages);			
		AQListOperatorsMap.put(messages.getLocale(), mOperators);
	}

	private static synchronized void createMQRPOperators(Messages messages) {	
		GUIOperator[] mOperators = copyOperators(MQRPOperators, messages);			
		MQRPOperatorsMap.put(messages.getLocale(), mOperators);
	}

	/**
	 * Builds a new GUIOperatorImpl for each template entry with the same function, function type
	 * and descriptor, so the templates never receive display names and can be reused for every
	 * locale. The display name is the descriptor looked up in messages, with "%" appended when the
	 * function type is 3: if messages maps the descriptor to "Top" and the type is 3, the name
	 * becomes "Top%". The cast needs GUIOperatorImpl entries, which ConfigHandler creates. The
	 * result keeps the source length and order.
	 */
	private static GUIOperator[] copyOperators(GUIOperator[] sourceOperators, Messages messages) {
		GUIOperator[] copyOperators = new GUIOperator[sourceOperators.length];
		
		for (int i = 0; i < sourceOperators.length; i++) {
            GUIOperatorImpl currentInstance = (GUIOperatorImpl)sourceOperators[i];
			copyOperators[i] = new GUIOperatorImpl(currentInstance.getWebFunction(),
                                                   currentInstance.getFunctionType(),
                                                   currentInstance.getDescriptor());
			if (currentInstance.getFunctionType() == 3)
			{
			    // Operators of function type 3 are shown with a percent sign
			    copyOperators[i].setDisplayName( messages.getString(currentInstance.getDescriptor()) + "%");
			}
			else
			{
				copyOperators[i].setDisplayName( messages.getString(currentInstance.getDescriptor()) );
			}
		}
		
		return copyOperators;
	}


	/**
	 * Return the Object part of the referenced WebNode as a String. 
	 *  
	 * @param root The <code>WebNode</code> to process
	 * @return A <code>String</code> of the Object part of the referenced node.
	 */
	public static String getObjectText(WebNode root)
	{
		// Trace arguments are built only when the level is enabled, so ordinary calls skip
		// creating the argument arrays; a level check like this wraps the entering and exiting
		// calls throughout the class.
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "getObjectText", root);	
		}
	
		// A null node yields an empty string instead of an exception.
		if (root == null) {
			return "";
		}
		
		String value="";
	
		// Only operator nodes get a name here. Function type 1 reads the first child's display
		// name, while types 2 and 3 read the first child of the first child. Any other function
		// type, and any non-operator node, keeps the empty string.
		if(root.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator )
		{
			if(((WebOperatorNode)root).getFunctionType() == 1)
			{
				value = root.getFirstChild().getDisplayName();
			}
			else if(((WebOperatorNode)root).getFunctionType() == 3 
					 || ((WebOperatorNode)root).getFunctionType() == 2)
			{
				
				value = root.getFirstChild().getFirstChild().getDisplayName();
			}
		}
		
		// For the three form-qualification expression types, backslashes in the name become dots.
		// The doubled backslash is replaced before the single one, so a name with two backslashes
		// between "Region" and "Name" yields "Region.Name" rather than "Region..Name".
		switch(root.getExpressionType())
		{
			case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual:
			case EnumDSSXMLExpressionType.DssXmlFilterListFormQual:
			case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormExpression:
		        value = StringUtils.replaceString(StringUtils.replaceString( value,
		                "\\\\", "."), "\\", ".");
				break;
				
			// For an embedded filter the text comes from the root itself when the root is a
			// shortcut node, replacing what the operator branch produced; other node types keep
			// that value. Expression types not listed leave the value unchanged.
			case EnumDSSXMLExpressionType.DssXmlFilterEmbedQual:
				if(root.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut)
				{
					value = root.getDisplayName();
				}
				break;
		}
	
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "getObjectText", value);	
		}
		
		return value;
	}

	/**
	 * Return the Constant part of the referenced WebNode as a String. 
	 * <p>
	 * No Locale is applied, so the values are returned as stored.
	 * The String returned is <B>NOT safe</B> to be added into the final resulting HTML page.
	 * </p>
	 * 
	 * @param root The <code>WebNode</code> to process
	 * @param msg A <code>Messages</code> object
	 * @return A String of the Constant part of the given node.
	 */
    public static String getConstantText(WebNode root, Messages msg)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "getConstantText", new Object[]{root, msg});	
		}
		
			
	    // A null locale makes localizeValue return each value exactly as stored.
	    String value = getConstantText( root, msg, null );
	
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "getConstantText", value);	
		}
		
		return value;
	}

	/**
	 * Return the Constant part of the referenced WebNode as a String. 
	 * <p>
	 * The String returned is <B>NOT safe</B> to be added into the final resulting HTML page.
	 * </p>
	 * @param root The <code>WebNode</code> to process
	 * @param msg A <code>Messages</code> object
	 * @param objectLocale The <code>java.util.Locale</code> used to localize the values;
	 * <code>null</code> leaves them as stored.
	 * @return A String of the Constant part of the given node.
	 */
	public static String getConstantText(WebNode root,
			Messages msg,
			Locale	objectLocale)
	{
	    if(Log.logger.isLoggable(Level.FINE))
	    {
	        Log.logger.entering(CLASSNAME, "getConstantText", new Object[]{root, msg, objectLocale});   
	    }
	    
	    // A null node yields an empty string, the same as an expression type with no case below.
	    if (root == null) {
	        return "";
	    }
		StringBuffer sb = new StringBuffer();
	    String res = "";
		switch(root.getExpressionType())
		{
			
			// For single form, list form and metric qualifications the constants start at child 1.
			// Child 0 is skipped; it is the child whose name getObjectText returns for function
			// type 1. Constant, big-decimal and time children are localized and joined with ";",
			// and other node types add nothing. The separator depends only on whether a later
			// child exists, so children [operand, 5, 10] give "5;10", and [operand, 5, other node]
			// gives "5;".
			case EnumDSSXMLExpressionType.DssXmlExpressionGeneric:
			case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual:
			case EnumDSSXMLExpressionType.DssXmlFilterListFormQual:
			case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
			case EnumDSSXMLExpressionType.DssXmlFilterMetricExpression:
				WebNode currentNode;
				String nodeValue = "";
				int childCount = root.getChildCount();
				for(int i=1; i < childCount; i++)
				{
					currentNode = root.getChild(i);
					
					switch(currentNode.getNodeType())
					{
						case EnumDSSXMLNodeType.DssXmlNodeConstant:
						case EnumDSSXMLNodeType.DssXmlNodeBigDecimal:
							// Both node types are read as WebValueNode; the value string and its
							// data type decide how localizeValue formats it.
							nodeValue = localizeValue(((WebValueNode)currentNode).getValue(),((WebValueNode)currentNode).getDataType(),objectLocale);
							sb.append(nodeValue);
							if(i + 1 < childCount) {
								sb.append(";");
							}
							break;
						case EnumDSSXMLNodeType.DssXmlNodeTime:
							// Time nodes are cast to WebTimeNode and give their value through
							// getTime instead of getValue.
							nodeValue = localizeValue(((WebTimeNode)currentNode).getTime(),((WebTimeNode)currentNode).getDataType(),objectLocale);
							sb.append(nodeValue);
							if(i + 1 < childCount) {
								sb.append(";");
							}
							break;
					}
				}
		        res = sb.toString();
				break;
			// For an element list the second child must be a WebElementsObjectNode. Its element
			// display names are joined with ";" and the trailing separator is cut off, so elements
			// A and B give "A;B" and an empty list gives "".
			case EnumDSSXMLExpressionType.DssXmlFilterListQual:
				WebElements elements = ((WebElementsObjectNode)root.getChild(1)).getElements();
				for(int i=0; i<elements.size(); i++) {
				    sb.append(elements.get(i).getDisplayName());
				    sb.append(";");
				}
				res = sb.toString();
				if( res.length() > 0 ) {
					res = res.substring( 0, res.length() - 1 );
				}
				break;
			// For a single form expression the second child decides the result. A form shortcut
			// gives its display name with each backslash turned into a dot, and a constant or a
			// node of type 30 gives its display name unchanged. Any other node type leaves the
			// empty string.
			case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormExpression:
				int nodeType=root.getChild(1).getNodeType();
				if (nodeType==EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
					res = root.getChild(1).getDisplayName();
					res = StringUtils.replaceString(res, "\\", ".");
				} else if ((nodeType==EnumDSSXMLNodeType.DssXmlNodeConstant) || (nodeType==30)) {
					res = root.getChild(1).getDisplayName();
				}
				break;
		}
		
	    if(Log.logger.isLoggable(Level.FINE))
	    {
	        Log.logger.exiting(CLASSNAME, "getConstantText", res);  
	    }
	    
		return res;
	}

	/**
	 * Maps a function code to the text shown for the operator. Arithmetic and comparison functions
	 * return fixed symbols such as "*" or ">=", while codes 1 and 2 and the logical and text-match
	 * functions return localized descriptors. Any other code, EndsWith included, returns the empty
	 * string. The same function can show a symbol here but a worded name in toOperatorName: Equals
	 * gives "=" here and a descriptor there.
	 */
	public static String getOperatorSymbol(int fun, Messages msg)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "getOperatorSymbol", new Object[]{String.valueOf(fun), msg});	
		}
		
			
		
		String res="";
	     switch(fun) {
		 	  case 1:
		 	  	  res = getDescriptor( 529, msg );
		 	      break;
		 	  case 2:
		 	      res = getDescriptor( 530, msg );
		 	      break;
		 	  case EnumDSSXMLFunction.DssXmlFunctionTimes:
			      res = "*";
		 	      break;
		 	  case EnumDSSXMLFunction.DssXmlFunctionDivide:
			      res = "/";
		 	      break;
		 	  case EnumDSSXMLFunction.DssXmlFunctionEquals:
		 	      res = "=";
		 	      break;
		 	  case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
		 	  	  res = "<>";
		 	      break;
		 	  case EnumDSSXMLFunction.DssXmlFunctionGreater:
		 	      res = ">";
		 	      break;
		 	  case EnumDSSXMLFunction.DssXmlFunctionLess:
		 	      res = "<";
		 	      break;
		 	  case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
		 	      res = ">=";
		 	      break;
		 	  case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
		 	      res = "<=";
		 	      break;
				case EnumDSSXMLFunction.DssXmlFunctionBetween:	
					res = getDescriptor( 696, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionLike:	
					res = getDescriptor( 525, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionAnd:
					res = getDescriptor( 701, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionOr:		
					res = getDescriptor( 2201, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNot:	
					res = getDescriptor( 1099, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionIn:
					res = getDescriptor( 587, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNotLike:	
				 	res = getDescriptor( 526, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNotBetween:	
					res = getDescriptor( 746, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionIsNull:	
					res = getDescriptor( 2202, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionIsNotNull:	
					res = getDescriptor( 2203, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNotIn:	
					res = getDescriptor( 2204, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionContains:	
					res = getDescriptor( 686, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionBeginsWith:	
					res = getDescriptor( 687, msg );
					break;
	     }
			
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "getOperatorSymbol", res);	
		}
		
		return res;
	}

	/**
	 * Returns a localized operator name, chosen first by function type and then by function code.
	 * Type 1 uses the function constants, and types 2 and 3 use the numeric codes in the second
	 * switch, with "(%)" appended for type 3. Any other type, or a code with no case, returns a
	 * single space rather than an empty string.
	 */
	public static String toOperatorName(int fun,int type, Messages msg) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "toOperatorName", new Object[]{String.valueOf(type), msg});	
		}
		
		String mess = " ";
		if (type == 1) {
			switch(fun) {
				case EnumDSSXMLFunction.DssXmlFunctionEquals: 
			    	mess = getDescriptor( 2795, msg );
			    	break;
			    case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
				    mess = getDescriptor( 2796, msg );
					break;
	     		case EnumDSSXMLFunction.DssXmlFunctionGreater:
			    	mess = getDescriptor( 521, msg );
			    	break;
	     		case EnumDSSXMLFunction.DssXmlFunctionLess:
			    	mess = getDescriptor( 523, msg );
			    	break;
	     		case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
			    	mess = getDescriptor( 522, msg );
			    	break;
	     		case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
			    	mess = getDescriptor( 524, msg );
			    	break;
				case EnumDSSXMLFunction.DssXmlFunctionBetween:	
					mess = getDescriptor( 696, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionLike:	
					mess = getDescriptor( 525, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionAnd:
					mess = getDescriptor( 701, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionOr:		
					mess = getDescriptor( 2201, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNot:	
					mess = getDescriptor( 1099, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionIn:
					mess = getDescriptor( 587, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNotLike:	
				 	mess = getDescriptor( 526, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNotBetween:	
					mess = getDescriptor( 746, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionIsNull:	
					mess = getDescriptor( 2202, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionIsNotNull:	
					mess = getDescriptor( 2203, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionNotIn:	
					mess = getDescriptor( 2204, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionContains:	
					mess = getDescriptor( 686, msg );
					break;
     			case EnumDSSXMLFunction.DssXmlFunctionBeginsWith:	
					mess = getDescriptor( 687, msg );
					break;
				case EnumDSSXMLFunction.DssXmlFunctionEndsWith:	
					mess = getDescriptor( 688, msg );
					break;
		}
		}
		else if((type == 2) || (type == 3))
		{
			String percentInd = "";
			if (type == 3)
			{
				percentInd = "(%)";
			}
			// Example: code 1 with type 3 gives the text of descriptor 529 followed by "(%)", and
			// with type 2 the same text alone.
			switch(fun) {
				case 1:   
                	mess = getDescriptor( 529, msg ) + percentInd;
			    	break; 			
                case 2:      
                	mess = getDescriptor( 530, msg ) + percentInd;
	         		break;
	         	case 3:      
	         	case 13:      
			    	// The conditional binds looser than "+", so "(%)" is appended only in the type
			    	// 3 branch; type 2 gets descriptor 1100 alone, which matches because
			    	// percentInd is empty for type 2.
			    	mess = (type == 2) ? getDescriptor( 1100, msg ) : getDescriptor( 294, msg ) + percentInd;
			    	break;
		 	    case 4:
				    mess = getDescriptor( 1101, msg ) + percentInd;
					break;
				case 5:
					mess = getDescriptor( 1102, msg ) + percentInd;
					break;
	     }
	     }
	     if(Log.logger.isLoggable(Level.FINE))
	     {
	     	Log.logger.exiting(CLASSNAME, "toOperatorName", mess);	
	     }
		
		 return mess;
	}

    /**
     * Fetches a message from the resource bundle.
     *
     * @param resId The id of the message to be retrieved.
     *
     * @param messages The <code>Messages</code> instance used to fetch the resource.
     * @return The message fetched from the resource bundle.
     */
	private static String getDescriptor( int resId, Messages messages )
	{
		if(Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.entering(CLASSNAME, "getDescriptor", new Object[]{String.valueOf(resId), messages});	
		}
		
		// Every descriptor is looked up under the fixed prefix followed by the numeric id, so id
		// 529 is read under that prefix plus "529"; what comes back for an absent key depends on
		// Messages.
		String res = messages.getString( "mstrWeb." + resId );
		if(Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.exiting(CLASSNAME, "getDescriptor", res);	
		}
		
		return res;
	}
    
    /**
     * Generate options for metric qualification operators.
     * 
     * @param markup     The page's content.
     * @param localizer  The localizer to use.
     * @param selectedFunction The operator that is currently selected.
     */
    public static void displayMQOperators(MarkupOutput markup, Messages localizer, int selectedFunction)
    {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayMQOperators", new Object[]{markup, localizer, String.valueOf(selectedFunction)});	
		}
		
        // Delegates with expression type 1 and restricted false, which lists the unrestricted
        // operators without the advanced options or the four percent options.
        displayMQOperators(markup, localizer, selectedFunction, 1, false);
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayMQOperators");	
		}
		
    }
    
    /**
     * Generate options for a qualification operators.
     * 
     * @param markup            The page's content.
     * @param localizer         The localizer to use.
     * @param selectedFunction  The operator that is currently selected.
     * @param expressionType    The operator type of the selected function.
     * @param restricted        Restricted qualification. Only the comparison operators are shown.
     */
    public static void displayMQOperators(MarkupOutput markup, Messages localizer, int selectedFunction, int expressionType, boolean restricted)
    {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayMQOperators", new Object[]{markup, localizer, String.valueOf(selectedFunction)});	
		}
		
        // Forwards with restrictPercentage and advancedMetrics both false.
        displayMQOperators( markup, localizer, selectedFunction, expressionType, restricted, false, false );
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayMQOperators");	
		}
		
    }
    
	public static void displayMQOperators(MarkupOutput markup, Messages localizer, int selectedFunction, int expressionType, boolean restricted, boolean restrictPercentage) 
	{
		displayMQOperators( markup, localizer, selectedFunction, expressionType, restricted, false, false );
	}
	
	public static void displayMQOperators(MarkupOutput markup, Messages localizer, int selectedFunction, int expressionType, boolean restricted, boolean restrictPercentage, boolean advancedMetrics) 
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayMQOperators", new Object[]{markup, localizer, String.valueOf(selectedFunction), String.valueOf(restricted)});	
		}
		


		// Each option value is the function code, ITEM_SEPARATOR and the function type, so the
		// first option is "6~1". The six comparison options are always written, in this order with
		// 10 before 9. An option is marked selected when its code equals selectedFunction,
		// whatever expressionType holds.
		generateOptionTag( String.valueOf( 6 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2795, localizer ), selectedFunction == 6 ).render( markup );	
		generateOptionTag( String.valueOf( 7 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2796, localizer ), selectedFunction == 7 ).render( markup );	
		generateOptionTag( String.valueOf( 8 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 521, localizer ), selectedFunction == 8 ).render( markup );	
		generateOptionTag( String.valueOf( 10 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 522, localizer ), selectedFunction == 10 ).render( markup );	
		generateOptionTag( String.valueOf( 9 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 523, localizer ), selectedFunction == 9 ).render( markup );	
		generateOptionTag( String.valueOf( 11 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 524, localizer ), selectedFunction == 11 ).render( markup );
		
		// A restricted list stops after the six comparisons. An unrestricted one adds 17, 44, 54
		// and 55, then the six options guarded by advancedMetrics when that flag is set, and then
		// 22 and 57.
		if (!restricted)
		{
			generateOptionTag( String.valueOf( 17 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 519, localizer ), selectedFunction == 17 ).render( markup );
			generateOptionTag( String.valueOf( 44 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 614, localizer ), selectedFunction == 44 ).render( markup );
			generateOptionTag( String.valueOf( 54 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2202, localizer ), selectedFunction == 54 ).render( markup );
			generateOptionTag( String.valueOf( 55 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2203, localizer ), selectedFunction == 55 ).render( markup );
			if (advancedMetrics)
			{
				generateOptionTag( String.valueOf( 77 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 687, localizer ), selectedFunction == 77 ).render( markup );
				generateOptionTag( String.valueOf( 80 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2785, localizer  ), selectedFunction == 80 ).render( markup );
				generateOptionTag( String.valueOf( 78 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 688, localizer ), selectedFunction == 78 ).render( markup );
				generateOptionTag( String.valueOf( 81 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2786, localizer ), selectedFunction == 81 ).render( markup );
      			generateOptionTag( String.valueOf( 18 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 525, localizer ), selectedFunction == 18 ).render( markup );	 
      			generateOptionTag( String.valueOf( 43 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 526, localizer ), selectedFunction == 43 ).render( markup );
			}
			generateOptionTag( String.valueOf( 22 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 898, localizer ), selectedFunction == 22 ).render( markup );
			generateOptionTag( String.valueOf( 57 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2394, localizer ), selectedFunction == 57 ).render( markup );
			
			// The percent options reuse codes 1 and 2 with types 2 and 3, so selection also checks
			// expressionType. Example: selectedFunction 1 with expressionType 3 selects only
			// "1~3", the one labelled with "(%)"; with expressionType 1 none of the four is
			// selected.
			if (restrictPercentage)
			{
				boolean percentType = expressionType == 2;
				boolean percentSignType = expressionType == 3;
				
				generateOptionTag( String.valueOf( 1 ) + ITEM_SEPARATOR + String.valueOf( 2 ), getDescriptor( 529, localizer ), 
						selectedFunction == 1 && percentType ).render( markup );
				generateOptionTag( String.valueOf( 2 ) + ITEM_SEPARATOR + String.valueOf( 2 ), getDescriptor( 530, localizer ), 
						selectedFunction == 2 && percentType ).render( markup );
				generateOptionTag( String.valueOf( 1 ) + ITEM_SEPARATOR + String.valueOf( 3 ), getDescriptor( 529, localizer ) + "(%)", 
						selectedFunction == 1 && percentSignType ).render( markup );
				generateOptionTag( String.valueOf( 2 ) + ITEM_SEPARATOR + String.valueOf( 3 ), getDescriptor( 530, localizer ) + "(%)", 
						selectedFunction == 2 && percentSignType ).render( markup );
			}
		}
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayMQOperators");	
		}
		
	}
    /**
     * Generate the single, selected option for a restricted prompt.
     * 
     * @param markup            The page's content.
     * @param localizer         The localizer to use.
     * @param selectedFunction  The operator that is currently selected.
     */
    public static void displayRestrictedPromptOperators(MarkupOutput markup, Messages localizer, int selectedFunction)
    {
		// Writes only the current operator, as a single preselected option labelled by
		// toOperatorName with type 1; a code with no type 1 name gets the label " ".
		String function = toOperatorName(selectedFunction,1, localizer); 
    	
			generateOptionTag( String.valueOf( selectedFunction ) + ITEM_SEPARATOR + String.valueOf( 1 ), function, true ).render( markup );
	   	              
    }
    
	public static void displayPromptMDXOperators(MarkupOutput markup, Messages localizer, int selectedFunction, boolean restricted) 
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayPromptMDXOperators", new Object[]{markup, localizer, String.valueOf(selectedFunction), String.valueOf(restricted)});	
		}
		
        // Forwards with isAssignToTechnology false, so option 44 is included.
        displayPromptMDXOperators(markup, localizer, selectedFunction, restricted, false);
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayPromptMDXOperators");	
		}
		
	}
	
	public static void displayPromptMDXOperators(MarkupOutput markup, Messages localizer, int selectedFunction, boolean restricted, boolean isAssignToTechnology)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayPromptMDXOperators", new Object[]{markup, localizer, String.valueOf(selectedFunction), String.valueOf(restricted)});	
		}
		
		
		// The six comparisons and 17 are always written. restricted drops 22 and 57, and
		// isAssignToTechnology separately drops 44, which comes last when present.
		generateOptionTag( String.valueOf( 6 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2795, localizer ), selectedFunction == 6 ).render( markup );	
		generateOptionTag( String.valueOf( 7 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2796, localizer ), selectedFunction == 7 ).render( markup );	
		generateOptionTag( String.valueOf( 8 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 521, localizer ), selectedFunction == 8 ).render( markup );	
		generateOptionTag( String.valueOf( 10 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 522, localizer ), selectedFunction == 10 ).render( markup );	
		generateOptionTag( String.valueOf( 9 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 523, localizer ), selectedFunction == 9 ).render( markup );	
		generateOptionTag( String.valueOf( 11 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 524, localizer ), selectedFunction == 11 ).render( markup );
		generateOptionTag( String.valueOf( 17 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 519, localizer ), selectedFunction == 17 ).render( markup );		
		if (!restricted)
		{
			generateOptionTag( String.valueOf( 22 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 898, localizer ), selectedFunction == 22 ).render( markup );
			generateOptionTag( String.valueOf( 57 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2394, localizer ), selectedFunction == 57 ).render( markup );
		}
		if (!isAssignToTechnology)
		{
			generateOptionTag( String.valueOf( 44 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 614, localizer ), selectedFunction == 44 ).render( markup );
		}

		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayPromptMDXOperators");	
		}
		
	}
    
	/**
	 * Writes a fixed prompt operator list in a set order: 6 through 44 first, and 54, 55, 22 and
	 * 57 after the middle group. The eight middle options appear only when
	 * hidePercentBasedFunctions is false, and the four options at the end only when it is true, so
	 * a call gets one group or the other, never both.
	 */
	public static void displayPromptOperators(MarkupOutput markup, Messages localizer, int selectedFunction,int operatorType, boolean hidePercentBasedFunctions)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayPromptOperators", new Object[]{markup, localizer, String.valueOf(selectedFunction), String.valueOf(hidePercentBasedFunctions)});	
		}
		
			
		
		generateOptionTag( String.valueOf( 6 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2795, localizer ), selectedFunction == 6 ).render( markup );	
        generateOptionTag( String.valueOf( 7 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2796, localizer ), selectedFunction == 7 ).render( markup );
        generateOptionTag( String.valueOf( 8 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 521, localizer ), selectedFunction == 8 ).render( markup );
        generateOptionTag( String.valueOf( 10 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 522, localizer ), selectedFunction == 10 ).render( markup );
        generateOptionTag( String.valueOf( 9 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 523, localizer ), selectedFunction == 9 ).render( markup );
        generateOptionTag( String.valueOf( 11 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 524, localizer ), selectedFunction == 11 ).render( markup );
        generateOptionTag( String.valueOf( 17 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 519, localizer ), selectedFunction == 17 ).render( markup );				
		generateOptionTag( String.valueOf( 44 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 614, localizer ), selectedFunction == 44 ).render( markup );

		if( !hidePercentBasedFunctions ) {
			generateOptionTag( String.valueOf( 76 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 686, localizer ), selectedFunction == 76 ).render( markup );	
			generateOptionTag( String.valueOf( 79 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2784, localizer ), selectedFunction == 79 ).render( markup );	
			generateOptionTag( String.valueOf( 77 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 687, localizer ), selectedFunction == 77 ).render( markup );
			generateOptionTag( String.valueOf( 80 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2785, localizer ), selectedFunction == 80 ).render( markup );        	
			generateOptionTag( String.valueOf( 78 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 688, localizer ), selectedFunction == 78 ).render( markup );
			generateOptionTag( String.valueOf( 81 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2786, localizer ), selectedFunction == 81 ).render( markup );
			generateOptionTag( String.valueOf( 18 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 525, localizer ), selectedFunction == 18 ).render( markup );
			generateOptionTag( String.valueOf( 43 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 526, localizer ), selectedFunction == 43 ).render( markup );
        }
        generateOptionTag( String.valueOf( 54 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2202, localizer ), selectedFunction == 54 ).render( markup );
        generateOptionTag( String.valueOf( 55 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2203, localizer ), selectedFunction == 55 ).render( markup );
        generateOptionTag( String.valueOf( 22 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 898, localizer ), selectedFunction == 22 ).render( markup );	
		generateOptionTag( String.valueOf( 57 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2394, localizer ), selectedFunction == 57 ).render( markup );
		
		// operatorType 2 lets the "~2" pair be selected and 3 the "~3" pair, so selectedFunction 2
		// with operatorType 3 selects "2~3"; any other operatorType selects none of the four.
		if (hidePercentBasedFunctions)
		{
			boolean newAttributeQualificationOperatorType = false;

			if(operatorType == 2) {
				newAttributeQualificationOperatorType = true;
			}
		
			boolean metricPromptOperatorType = false;

			if(operatorType == 3) {
				metricPromptOperatorType = true;
			}
		
			generateOptionTag( String.valueOf( 1 ) + ITEM_SEPARATOR + String.valueOf( 2 ), getDescriptor( 529, localizer ), selectedFunction == 1 && newAttributeQualificationOperatorType ).render( markup );
			generateOptionTag( String.valueOf( 2 ) + ITEM_SEPARATOR + String.valueOf( 2 ), getDescriptor( 530, localizer ), selectedFunction == 2 && newAttributeQualificationOperatorType ).render( markup );
			
			generateOptionTag( String.valueOf( 1 ) + ITEM_SEPARATOR + String.valueOf( 3 ), getDescriptor( 529, localizer ) + "(%)", selectedFunction == 1 && metricPromptOperatorType).render( markup );
			generateOptionTag( String.valueOf( 2 ) + ITEM_SEPARATOR + String.valueOf( 3 ), getDescriptor( 530, localizer ) + "(%)", selectedFunction == 2 && metricPromptOperatorType ).render( markup );
		}
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayPromptOperators");	
		}
	}
    /**
     * Generate options for attribute qualification operators.
     * 
     * @param markup     The page's content.
     * @param localizer  The localizer to use.
     * @param selectedFunction The operator that is currently selected
     */
    public static void displayAQOperators(MarkupOutput markup, Messages localizer, int selectedFunction)
    {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayAQOperators", new Object[]{markup, localizer, String.valueOf(selectedFunction)});	
		}
		
        // Forwards with restricted false, which with the default set lists every attribute
        // operator.
        displayAQOperators(markup, localizer, selectedFunction, false);
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayAQOperators");	
		}
		
    }
    
	public static void displayAQOperators(MarkupOutput markup, Messages localizer, int selectedFunction, boolean restricted) {
		// Uses ATTR_OPERATORS, the only set that includes the comparison options and the long
		// list.
		displayAQOperators( markup, localizer, selectedFunction, restricted, ExpressionHelper.ATTR_OPERATORS );
	}	
	
	public static void displayAQOperators(MarkupOutput markup, Messages localizer, int selectedFunction, boolean restricted, int operatorsSet) 
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayAQOperators", new Object[]{markup, localizer, String.valueOf(selectedFunction), String.valueOf(restricted)});	
		}
		

		// 6 and 7 are always written. The four comparisons, and the long list after 17 and 44, are
		// written only when operatorsSet is ATTR_OPERATORS. Any other set with restricted false
		// therefore gives 6, 7, 17 and 44, and with restricted true gives only 6 and 7.
		generateOptionTag( String.valueOf( 6 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2795, localizer ), selectedFunction == 6 ).render( markup );	
        generateOptionTag( String.valueOf( 7 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2796, localizer ), selectedFunction == 7 ).render( markup );		
        if (operatorsSet == ExpressionHelper.ATTR_OPERATORS) {
	        generateOptionTag( String.valueOf( 8 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 521, localizer ), selectedFunction == 8 ).render( markup );
	        generateOptionTag( String.valueOf( 10 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 522, localizer ), selectedFunction == 10 ).render( markup );
	        generateOptionTag( String.valueOf( 9 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 523, localizer ), selectedFunction == 9 ).render( markup );
	        generateOptionTag( String.valueOf( 11 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 524, localizer ), selectedFunction == 11 ).render( markup );
        }
		if (!restricted)
		{
	        generateOptionTag( String.valueOf( 17 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 519, localizer ), selectedFunction == 17 ).render( markup );				
			generateOptionTag( String.valueOf( 44 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 614, localizer ), selectedFunction == 44 ).render( markup );	
	        if (operatorsSet == ExpressionHelper.ATTR_OPERATORS) {	
	        	generateOptionTag( String.valueOf( 76 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 686, localizer ), selectedFunction == 76 ).render( markup );		
				generateOptionTag( String.valueOf( 79 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2784, localizer ), selectedFunction == 79 ).render( markup );	
	        	generateOptionTag( String.valueOf( 77 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 687, localizer ), selectedFunction == 77 ).render( markup );    		
				generateOptionTag( String.valueOf( 80 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2785, localizer ), selectedFunction == 80 ).render( markup );	
				generateOptionTag( String.valueOf( 78 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 688, localizer ), selectedFunction == 78 ).render( markup );	
				generateOptionTag( String.valueOf( 81 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2786, localizer ), selectedFunction == 81 ).render( markup );   	
    	   	 	generateOptionTag( String.valueOf( 18 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 525, localizer ), selectedFunction == 18 ).render( markup );
		 		generateOptionTag( String.valueOf( 43 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 526, localizer ), selectedFunction == 43 ).render( markup );
				generateOptionTag( String.valueOf( 54 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2202, localizer ), selectedFunction == 54 ).render( markup );
				generateOptionTag( String.valueOf( 55 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2203, localizer ), selectedFunction == 55 ).render( markup );
				generateOptionTag( String.valueOf( 22 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 898, localizer ), selectedFunction == 22 ).render( markup );   	
				generateOptionTag( String.valueOf( 57 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2394, localizer ), selectedFunction == 57 ).render( markup );   	
			}
		}
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayAQOperators");	
		}
		
	}
	
	public static void displayAQListOperators(MarkupOutput markup, Messages localizer, int selectedFunction) 
	{
		// Leaves out option 187.
		displayAQListOperators( markup, localizer, selectedFunction, false );
	}
	
	public static void displayAQListOperators(MarkupOutput markup, Messages localizer, int selectedFunction, boolean includeAsCustomGroupOperators) 
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayAQListOperators", new Object[]{markup, localizer, String.valueOf(selectedFunction)});	
		}
				
		// Writes the two list operators 22 and 57, labelled here with descriptors 2219 and 2220,
		// and adds 187 only when includeAsCustomGroupOperators is set.
		generateOptionTag( String.valueOf( 22 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2219, localizer ), selectedFunction == 22 ).render( markup );
		generateOptionTag( String.valueOf( 57 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 2220, localizer ), selectedFunction == 57 ).render( markup );
		if( includeAsCustomGroupOperators ) {
			generateOptionTag( String.valueOf( 187 ) + ITEM_SEPARATOR + String.valueOf( 1 ), getDescriptor( 13144, localizer ), selectedFunction == 187 ).render( markup );
		}
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayAQListOperators");	
		}
		
	}
	
	/**
	 * Lists the working set's objects of type 4 as options. Each value comes from
	 * formatObjectInfoValue, so id "X1" with alias "Sales" gives "X1|4|Sales", and the label is
	 * the alias. An option is selected when its id equals selectedDataItem, which must not be null
	 * once any object is found. A null working set or a failed lookup writes nothing; a failure is
	 * only logged as a warning.
	 */
	public static void displayWorkingSetMetrics(MarkupOutput markup, WebWorkingSet workingSet, String selectedDataItem) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayWorkingSetMetrics", new Object[]{markup, workingSet, selectedDataItem});	
		}
		
			
		WebFolder workingSetFolder = null;
		String objectID = "";
		String objectValue = "";
		
		
		String aliasName = "";
		int workingSetObjectType = 4;
		
		try {
			if (workingSet != null) {
                workingSetFolder = workingSet.getWorkingSetObjects().findTypedObjects(new int[]{ workingSetObjectType });
			}
		}
		catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, 
			        CLASSNAME, 
			        "displayWorkingSetMetrics", 
			        e.getMessage(), 
			        e);
		}
		
		if (workingSetFolder != null) {
			for (int i = 0; i < workingSetFolder.size(); i++) {
				WebObjectInfo currentMetric = workingSetFolder.get(i);
				
				objectID = currentMetric.getID();
                aliasName = null;
                if (workingSet != null) {
                    aliasName = workingSet.getAlias(currentMetric);
                }
				
				// A missing alias becomes an empty label and an empty last field in the value,
				// instead of the text "null" that StringBuffer would append.
				if( aliasName == null ) {
					aliasName = "";
				}
				objectValue = formatObjectInfoValue(objectID, workingSetObjectType, aliasName);
				
				generateOptionTag( objectValue, aliasName, selectedDataItem.equals( objectID ) ).render( markup );			
                }	
		}
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayWorkingSetMetrics");	
		}
		
	}
	
	/**
	 * Lists every form of each type 12 object in the working set as one option. The value joins
	 * attribute id, form id, data type, attribute name and form use name with pipes, and the label
	 * is "name(use name)" from formatAttributeFormDisplay. An option is selected only when both
	 * the attribute id and the form id match, so both selected ids must be non-null once forms are
	 * listed.
	 */
	public static void displayWorkingSetAttributeForms(MarkupOutput markup, WebWorkingSet workingSet, String selectedAttributeID, String selectedFormID) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayWorkingSetAttributeForms", new Object[]{markup, workingSet, selectedAttributeID, selectedFormID});	
		}
		
			
		WebAttributeForms currentAttributeForms = null;
		WebAttributeForm currentForm = null;
		
		WebFolder workingSetFolder = null;
		String attributeID = "";
		String formID = "";
		String displayName = "";
		String formCategory = "";
		int dataType = 0;
		String objectValue = "";
		String formValue = "";
		int workingSetObjectType = 12;
		
		try
		{
			if (workingSet != null) {
                workingSetFolder = workingSet.getWorkingSetObjects().findTypedObjects(new int[]{ workingSetObjectType });
			}
		}
		catch (WebObjectsException e)
		{
			Log.logger.logp(Level.WARNING, 
			        CLASSNAME, 
			        "displayWorkingSetAttributeForms", 
			        e.getMessage(), 
			        e);
		}
		
		if (workingSetFolder != null)
		{
			for (int i = 0; i < workingSetFolder.size(); i++)
			{
				WebObjectInfo currentAttribute = workingSetFolder.get(i);
				
				attributeID = currentAttribute.getID();
				displayName = currentAttribute.getDisplayName();

                if (workingSet != null) {
                    currentAttributeForms = workingSet.getForms(currentAttribute);
				}
				
				// An object whose working set returns no forms adds no options and the loop moves
				// on to the next object.
				if (currentAttributeForms == null)
				{
					continue;
				}
				
				for (int j = 0; j < currentAttributeForms.size(); j++)
				{
					currentForm = currentAttributeForms.get(j);
					formID = currentForm.getID();
					dataType = currentForm.getBaseAttributeFormDataType();
					formCategory = currentForm.getUseName();
					
					formValue = formatAttributeFormValue(attributeID, formID, dataType, displayName, formCategory);
					objectValue = formatAttributeFormDisplay(displayName, formCategory);
					
					generateOptionTag( formValue, objectValue, selectedAttributeID.equals(attributeID) && selectedFormID.equals(formID) ).render( markup );
				}
			}
		}
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayWorkingSetAttributeForms");	
		}
		
	}
	
	public static void displayAttributeForms(MarkupOutput markup, Messages localizer, WebAttribute currentAttribute, String dataItemParameter) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayAttributeForms", new Object[]{markup, localizer, currentAttribute, dataItemParameter});	
		}
		
		// Defaults to ATTR_BROWSE_FORMS.
		displayAttributeForms( markup, localizer, currentAttribute, dataItemParameter, ExpressionHelper.ATTR_BROWSE_FORMS );
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayAttributeForms");	
		}
		
	}
	
	public static void displayAttributeForms(MarkupOutput markup, Messages localizer, WebAttribute currentAttribute, String dataItemParameter, int formsSet) 
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayAttributeForms", new Object[]{markup, localizer, currentAttribute, dataItemParameter, String.valueOf(formsSet)});	
		}
		
			
		// With no working set, the forms are read from the attribute itself, loading its details
		// if needed.
		displayAttributeForms( markup, localizer, currentAttribute, dataItemParameter, formsSet, null );
		
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayAttributeForms");	
		}
	}
	
	public static void displayAttributeForms(MarkupOutput markup, Messages localizer, WebAttribute currentAttribute, String dataItemParameter, int formsSet, WebWorkingSet workingSet) {
		// With hidePercentBasedFunctions false, every form that has a base attribute form is
		// listed.
		displayAttributeForms( markup, localizer, currentAttribute, dataItemParameter, formsSet, workingSet, false );
	}
		
	public static void displayAttributeForms(MarkupOutput markup, Messages localizer, WebAttribute currentAttribute, String dataItemParameter, int formsSet, WebWorkingSet workingSet, boolean hidePercentBasedFunctions) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "displayAttributeForms", new Object[]{markup, localizer, currentAttribute, dataItemParameter, String.valueOf(formsSet), workingSet});	
		}
			
		WebAttributeForms currentAttributeForms = null;
		WebAttributeForm currentForm = null;
		
		String formID = "";
		String formName = "";
		

		// A null attribute writes nothing.
		if (currentAttribute != null ) {
			if (workingSet == null) {
				// Without a working set the attribute's details are loaded on demand, with block
				// count 0 set on its element source before addDetails(true). If loading fails the
				// error is only logged, and the form getters below run on the attribute as it is.
				if(! currentAttribute.hasDetails()) 
				{
					try {
						currentAttribute.getElementSource().setBlockCount(0);
						currentAttribute.addDetails(true);
					}
					catch(WebObjectsException e) {
						Log.logger.logp(Level.WARNING, 
						        CLASSNAME, 
						        "displayAttributeForms", 
						        "(" + e.getErrorCode() + ") Error while updating WebAttribute instance: " + e.getMessage());
					}
				}

				if (formsSet == ExpressionHelper.ATTR_BROWSE_FORMS) {
					currentAttributeForms = currentAttribute.getBrowseForms();
				} else if (formsSet == ExpressionHelper.ATTR_ALL_FORMS) {
					currentAttributeForms = currentAttribute.getForms();
				} else if (formsSet == ExpressionHelper.ATTR_TEMPLATE_FORMS ) {
					currentAttributeForms = currentAttribute.getTemplateForms();
				}
			} else {
				// With a working set, ATTR_ALL_FORMS reads getForms, and both the browse and
				// template sets read getViewForms, so those two give the same list here.
				if (formsSet == ExpressionHelper.ATTR_ALL_FORMS) {
					currentAttributeForms = workingSet.getForms(((WebObjectInfo)currentAttribute));
				} else if ( formsSet == ExpressionHelper.ATTR_BROWSE_FORMS 
						|| formsSet == ExpressionHelper.ATTR_TEMPLATE_FORMS ) {
					currentAttributeForms = workingSet.getViewForms(currentAttribute);
				}
			}
			
			if (currentAttributeForms != null)
			{
				// When every form is an ID form the flag is cleared, so a list made only of ID
				// forms is not emptied by it. Example: forms ID and DESC with the flag set list
				// only DESC, while a list holding only an ID form still shows it.
				if (hidePercentBasedFunctions) {
					// check to see if only ID forms exist
					boolean otherForms = false;
					for (int i = 0; i < currentAttributeForms.size(); i++)
					{
						currentForm = currentAttributeForms.get(i);
						if (!currentForm.isIDForm()) {
							otherForms = true;
							break;
						}
					}
					if (!otherForms) {
						hidePercentBasedFunctions = false;
					}
				}
				
				// Only forms with a base attribute form become options. While the flag holds, ID
				// forms are skipped unless one is the form named by dataItemParameter, which keeps
				// the current selection visible. The value comes from
				// formatAttributeFormValueForSingleAttr, e.g. "F1|3|ID" for form F1 with data type
				// 3, and DATATYPE repeats the data type as a tag attribute. dataItemParameter must
				// be non-null once a form is reached.
				for (int i = 0; i < currentAttributeForms.size(); i++)
				{
					currentForm = currentAttributeForms.get(i);
					
					if ( currentForm.hasBaseAttributeForm() ) {
						formID = currentForm.getID();
						formName = currentForm.getUseName();
					
						boolean isForSelect = dataItemParameter.equals(formID);
						if (!hidePercentBasedFunctions || !currentForm.isIDForm() || isForSelect) {
							Tag t = generateOptionTag( formatAttributeFormValueForSingleAttr(formID, currentForm.getBaseAttributeFormDataType(), formName), formName, isForSelect );
							t.setAttribute("DATATYPE", String.valueOf(currentForm.getBaseAttributeFormDataType()));
							t.render( markup );
						}
					
					}
				}
			}	
			
		}
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "displayAttributeForms");	
		}
	}
	
    /**
     * Localize a string.
     *
     * @param value           The value to localize.
     * @param dataType        The object data type.
     * @param objectLocale    The locale.
     * @return The localized value.
     */
    public static String localizeValue(String value, int dataType, Locale objectLocale) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "localizeValue", new Object[]{value, String.valueOf(dataType), objectLocale});	
		}
			
		// Null or empty values, and a null locale, are returned unchanged. Numeric types go
		// through FormatUtils.convertNumber, and date, time and timestamp types through
		// convertAnyDate, each given the same locale as source and target. Other data types are
		// left as they are.
		if (value != null && objectLocale != null && value.length() > 0) {
		    try {
				switch (dataType) {
					case EnumDSSXMLDataType.DssXmlDataTypeInteger:
					case EnumDSSXMLDataType.DssXmlDataTypeNumeric:
					case EnumDSSXMLDataType.DssXmlDataTypeReal:
					case EnumDSSXMLDataType.DssXmlDataTypeDouble:
					case EnumDSSXMLDataType.DssXmlDataTypeFloat:
					case EnumDSSXMLDataType.DssXmlDataTypeShort:
					case EnumDSSXMLDataType.DssXmlDataTypeLong:
				        value = FormatUtils.convertNumber(value, objectLocale, objectLocale);

						break;
					case EnumDSSXMLDataType.DssXmlDataTypeDate:
					case EnumDSSXMLDataType.DssXmlDataTypeTime:
					case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp:
					    value =  FormatUtils.convertAnyDate(value, objectLocale, 
				                objectLocale);
						break;
				}
			}
		    catch (ParseException e) {
	            // On ParseException the assignment never happened, so the original value is
	            // returned after a warning that includes it.
	            Log.logger.logp(Level.WARNING, 
	                    CLASSNAME, 
	                    "localizeValue",
				        "Error parsing information (" + value + "," + objectLocale + "): " + e.getMessage());
		    }
		}
		
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "localizeValue", value);	
		}
		return value;
	}
	
	/**
	 * This function is used to render in clear text a filter 
	 * 
	 * @param x					MarkupOutput
	 * @param sourceFilter	WebFilter
	 * @param scannedDepth	Integer
	 */
	public static void renderFilterDebugInfo(MarkupOutput x, WebFilter sourceFilter, int scannedDepth)
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "renderFilterDebugInfo", new Object[]{x, sourceFilter, String.valueOf(scannedDepth)});	
		}
			
	
		
		// A null filter logs a warning and writes nothing; a filter without an expression writes
		// nothing and logs nothing.
		if(sourceFilter != null)
		{
			WebExpression sourceExpression = sourceFilter.getExpression();
			WebNode sourceRootNode;
		
			if(sourceExpression != null)
			{
				sourceRootNode = sourceExpression.getRootNode();
				
				// Writes the tree from the root node, one line per node in pre-order.
				renderExpressionNodeDebugInfo(x, sourceRootNode, scannedDepth);
			}
		}
		else
		{
		    Log.logger.logp(Level.WARNING, 
		            CLASSNAME, 
		            "renderFilterDebugInfo",
					"Filter information was not provided.");
		}
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "renderFilterDebugInfo");	
		}
		
	}
	
	/**
	 * This function CLEAR TEXT expression tree description/debugging purposes 
	 * 
	 * @param x				MarkupOutput
	 * @param currentNode	WebNode
	 * @param scannedDepth	int
	 */
	private static void renderExpressionNodeDebugInfo(MarkupOutput x, WebNode currentNode, int scannedDepth)
	{
		if(Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.entering(CLASSNAME, "renderExpressionNodeDebugInfo", new Object[]{x, currentNode, String.valueOf(scannedDepth)});	
		}
			
	    if(currentNode == null) {
	        return;
	    }
	    
		// Each node becomes one line: its display name, or "null" when the name is null and "|_|"
		// when it is empty, then "(key:K, et:E, nt:N)" with the node's key, expression type and
		// node type. Children follow in index order through recursion. scannedDepth rises by one
		// per level but is not written into the markup, so the lines carry no indentation.
		if (currentNode.getDisplayName() == null) {
			x.append("null");
		}
		else if(currentNode.getDisplayName().length()==0){
			x.append("|_|");
		}
		else {
			x.append(currentNode.getDisplayName());
		}
		x.append("  (key:");
		x.append(String.valueOf(currentNode.getKey()));
		x.append(", et:");
		x.append(String.valueOf(currentNode.getExpressionType()));
		x.append(", nt:");
		x.append(String.valueOf(currentNode.getNodeType()));
		x.append(")\n");
			
		for(int i=0; i < currentNode.getChildCount(); i++)
		{
			renderExpressionNodeDebugInfo(x, currentNode.getChild(i), (scannedDepth + 1));
		}
		if(Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.exiting(CLASSNAME, "renderExpressionNodeDebugInfo");	
		}
		
	}
	
	/**
	 * This function displays the expression tree contents 
	 * 
	 * @param currentNode   WebNode
	 * @param scannedDepth  int
	 */
	private static void displayExpressionNode(WebNode currentNode, int scannedDepth)
	{
		if(Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.entering(CLASSNAME, "displayExpressionNode", new Object[]{currentNode, String.valueOf(scannedDepth)});	
		}
			
	    if(currentNode == null) {
	        return;
	    }
	    
		// Writes the same node line to standard output, indented by three spaces per level of
		// scannedDepth. For an elements-object node it appends the element ids in parentheses, and
		// then prints the children depth first.
		for(int j=0; j < scannedDepth; j++)
		{
			System.out.print("   ");
		}
		if (currentNode.getDisplayName() == null) {
			System.out.print("null");
		}
		else if(currentNode.getDisplayName().length()==0){
			System.out.print("|_|");
		}
		else {
			System.out.print(currentNode.getDisplayName());
		}
		System.out.print("  (key:" + currentNode.getKey() + ", et:" + currentNode.getExpressionType() + ", nt:" + currentNode.getNodeType() + ")");
		
		if(currentNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject)
		{
            System.out.print("  (list: ");
            
			WebElements elements = ((WebElementsObjectNode)currentNode).getElements();
			
			for(int k=0; k < elements.size(); k++)
			{
                System.out.print(elements.get(k).getElementID());
                System.out.print(" ");
			}
			
            System.out.print("  )");
		}
        
        System.out.println();
        
		for(int i=0; i < currentNode.getChildCount(); i++)
		{
			displayExpressionNode(currentNode.getChild(i), (scannedDepth + 1));
		}
		if(Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.exiting(CLASSNAME, "displayExpressionNode");	
		}
		
	}
	
	public static String formatObjectInfoValue(String objectID, int objectType, String objectName) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "formatObjectInfoValue", new Object[]{objectID, String.valueOf(objectType), objectName});	
		}
			
		// Joins with "|" in the order id, type, name, so ("X1", 4, "Sales") gives "X1|4|Sales"; a
		// null id or name is written as the text "null".
		String result = new StringBuffer()
			.append(objectID)
			.append("|")
			.append(objectType)
			.append("|")
			.append(objectName).toString();	
			
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "formatObjectInfoValue", result);	
		}
		
		return result;
	}
	
	public static String formatAttributeFormValue(String attributeID, String formID, int dataType, String attributeName, String formCategory) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "formatAttributeFormValue", new Object[]{attributeID, formID, String.valueOf(dataType), attributeName, formCategory});	
		}
			
		// Five pipe-separated fields: ("A1", "F1", 3, "Customer", "ID") gives
		// "A1|F1|3|Customer|ID".
		String result = new StringBuffer()
			.append(attributeID)
			.append("|")
			.append(formID)
			.append("|")
			.append(dataType)
			.append("|")
			.append(attributeName)
			.append("|")
			.append(formCategory).toString();
			
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "formatAttributeFormValue", result);	
		}
		
		return result;
	}
	
	public static String formatAttributeValue(String attributeID, String formID) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "formatAttributeValue", new Object[]{attributeID, formID});	
		}
			
		// Two pipe-separated fields: ("A1", "F1") gives "A1|F1".
		String result = new StringBuffer()
			.append(attributeID)
			.append("|")
			.append(formID).toString();
			
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "formatAttributeValue", result);	
		}
		
		return result;
	}	
	
	public static String formatAttributeFormDisplay(String attributeName, String formCategory) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "formatAttributeFormDisplay", new Object[]{attributeName, formCategory});	
		}
			
		// ("Customer", "ID") gives "Customer(ID)", the label paired with formatAttributeFormValue
		// in the working-set form list.
		String result = new StringBuffer()
			.append(attributeName)
			.append("(")
			.append(formCategory)
			.append(")").toString();	
			
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "formatAttributeFormDisplay", result);	
		}
		
		return result;
	}	
	
	public static String formatAttributeFormValueForSingleAttr(String formID, int dataType, String formCategory) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "formatAttributeFormValueForSingleAttr", new Object[]{formID, String.valueOf(dataType), formCategory});	
		}
			
		// Three pipe-separated fields: ("F1", 3, "ID") gives "F1|3|ID".
		String result = new StringBuffer()
			.append(formID)
			.append("|")
			.append(dataType)
			.append("|")
			.append(formCategory).toString();
			
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "formatAttributeFormValueForSingleAttr", result);	
		}
		
		return result;

	}

    public static boolean isExpressionAnswerComplex(WebExpression expression, int answerType) {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "isExpressionAnswerComplex", new Object[]{expression});	
		}
			
    	boolean complex = false;
	
		WebNode rootNode, currentNode;
		int childCount;

		// A null expression counts as not complex. Otherwise the root must be a
		// branch-qualification operator whose function is And or Or, with Tuple also allowed when
		// answerType is 22; any other root is complex. A root that passes is still complex as soon
		// as one direct child is, as decided by isNodeComplex. Example: an And root over two
		// children that isNodeComplex accepts returns false.
		if (expression != null)
		{
			rootNode = expression.getRootNode();
			
			if (rootNode.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual &&
				 rootNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator)
			{
				WebOperatorNode opNode = (WebOperatorNode)rootNode;
				
				if (answerType == 22) {
					if (opNode.getFunction() != EnumDSSXMLFunction.DssXmlFunctionTuple 
							&& opNode.getFunction() != EnumDSSXMLFunction.DssXmlFunctionAnd  
							&& opNode.getFunction() != EnumDSSXMLFunction.DssXmlFunctionOr )
					{
						complex = true;
					}
				} else {
					if ( opNode.getFunction() != EnumDSSXMLFunction.DssXmlFunctionAnd
							&& opNode.getFunction() != EnumDSSXMLFunction.DssXmlFunctionOr )
					{
						complex = true;
					}
				}
		    		
				if (!complex)
				{
					childCount = rootNode.getChildCount();
					for(int i=0;i<childCount; i++)
					{
						currentNode = rootNode.getChild(i);
						
						if (isNodeComplex( currentNode, answerType) )
						{
							complex = true;
							break;
						}
					}
				}
			}
			else
			complex = true;
		}
			
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASSNAME, "isExpressionAnswerComplex", String.valueOf(complex));	
		}
		
    	return complex;
    }
  
	
	public static boolean isNodeComplex(WebNode expressionNode, int answerType) {
		if(Log.logger.isLoggable(Level.FINER))
		{
			Log.logger.entering(CLASSNAME, "isNodeComplex", expressionNode);	
		}
			
		// Starts from complex and clears it only for operator nodes with empty dimensionality
		// whose expression type is outside the first case group; every type in that group, and
		// every non-operator node, stays complex. For function type 1, comparisons, between, in
		// and null tests are simple, the like and text-match functions are complex only when
		// answerType is 10, and Not is simple only for answerType 22. For other function types,
		// codes 1, 2, 4, 5 and 17 to 20 are simple only for answerType 10; any unlisted function
		// stays complex.
		boolean complex = true;
	
		switch (expressionNode.getExpressionType())
		{
			case EnumDSSXMLExpressionType.DssXmlFilterMultiBaseFormQual:
			case EnumDSSXMLExpressionType.DssXmlFilterJointFormQual:
			case EnumDSSXMLExpressionType.DssXmlFilterListQual:
			case EnumDSSXMLExpressionType.DssXmlFilterJointListQual:
			case EnumDSSXMLExpressionType.DssXmlFilterJointListFormQual:
			case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormExpression:
			case EnumDSSXMLExpressionType.DssXmlFilterMultiMetricQual:
			case EnumDSSXMLExpressionType.DssXmlFilterMetricExpression:
			case EnumDSSXMLExpressionType.DssXmlFilterBranchQual: {
				// these expression types keep the default
				break;
			}
			default: {
				if (expressionNode.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual)
				{
					complex =  (answerType == 22) ? false : true;
				} else {
		    		if (expressionNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator && isDimtyNodeEmpty(expressionNode))
		    		{
		    			WebOperatorNode operatorNode = (WebOperatorNode)expressionNode;
	    		
		    			if (operatorNode.getFunctionType() == 1 )
		    			{
		    				
		    				switch (operatorNode.getFunction() )
		    				{
		    					case EnumDSSXMLFunction.DssXmlFunctionEquals:
		    					case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
		    					case EnumDSSXMLFunction.DssXmlFunctionGreater:
		    					case EnumDSSXMLFunction.DssXmlFunctionLess:
		    					case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
		    					case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
		    					case EnumDSSXMLFunction.DssXmlFunctionBetween:
		    					case EnumDSSXMLFunction.DssXmlFunctionIn:
		    					case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
		    					case EnumDSSXMLFunction.DssXmlFunctionIsNull:
		    					case EnumDSSXMLFunction.DssXmlFunctionIsNotNull:
		    					case EnumDSSXMLFunction.DssXmlFunctionNotIn: {
		    						complex = false;
		    						break;
		    					}
		    					// Example: a Like node of function type 1 with empty
		    					// dimensionality returns true for answerType 10 and false for any
		    					// other answer type.
		    					case EnumDSSXMLFunction.DssXmlFunctionLike:
		    					case EnumDSSXMLFunction.DssXmlFunctionNotLike:
		    					case EnumDSSXMLFunction.DssXmlFunctionContains:
		    					case EnumDSSXMLFunction.DssXmlFunctionBeginsWith:
		    					case EnumDSSXMLFunction.DssXmlFunctionEndsWith:
		    					case EnumDSSXMLFunction.DssXmlFunctionNotContains:
		    					case EnumDSSXMLFunction.DssXmlFunctionNotBeginsWith:
		    					case EnumDSSXMLFunction.DssXmlFunctionNotEndsWith: {
		    						complex = (answerType == 10);
		    						break;
		    					}
								case EnumDSSXMLFunction.DssXmlFunctionNot: {
		    						complex = (answerType == 22) ? false : true;
		    						break;
		    					}
		    				} 
		    			}
		    			else
		    			{		    				
		    				switch (operatorNode.getFunction() )
		    				{
		    					case 1:
		    					case 2:
		    					case 4:
		    					case 5:
		    					case 17:
		    					case 18:
		    					case 19:
		    					case 20: {
		    						complex = (answerType == 10) ? false : true;
		    						break;
		    					}
		    				} 			    				
		    			}
		    		}
				}
			}
		}

		if(Log.logger.isLoggable(Level.FINER))
		{
			Log.logger.exiting(CLASSNAME, "isNodeComplex", (complex? Boolean.TRUE: Boolean.FALSE));	
		}
		
    	return complex;
    }
 
	public static boolean isDimtyNodeEmpty(WebNode dimtyNode) {
		if(Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.entering(CLASSNAME, "isDimtyNodeEmpty", dimtyNode);	
		}
			
    	boolean empty = true;
    	
    	// Only dimensionality type 4 is inspected, and it counts as empty when its unit list has
    	// size 0; every other type counts as empty without further checks. Example: type 4 with
    	// two units gives false.
    	if (dimtyNode.getDimensionalityType() == 4)
    	{
    		empty = (dimtyNode.getDimensionality().size() == 0);
    	}

		if(Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.exiting(CLASSNAME, "isDimtyNodeEmpty", String.valueOf(empty));	
		}
		
    	return empty;
    }

    public static boolean isFilterEmpty(WebExpression expression) {
		boolean empty = false;
			
		WebNode rootNode;
		// A null expression, or a root with no children, counts as empty. A root with exactly one
		// child is empty only when that child is a childless embedded shortcut to a hidden filter
		// whose expression is null, has a null root or has no sub-expressions. A root with two or
		// more children is never empty.
		if( expression != null ) {
    			
    		rootNode = expression.getRootNode();
    		   		
    		if (rootNode.getChildCount() == 0) {
    			empty = true;
    		} else if (rootNode.getChildCount() == 1){
    			WebNode child = rootNode.getFirstChild();
    			if( child != null && child.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterEmbedQual &&
    					child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut &&
    					child.getChildCount() == 0 ) {
    				WebObjectInfo filterInfo = ((WebShortcutNode) child).getTarget();
    				if( filterInfo != null && 
                            filterInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFilter && 
                            filterInfo.isHidden() ) {
    					// This cast is reached only after the target's type has been checked to be
    					// a filter.
    					WebFilter filter =  (WebFilter) filterInfo;
    					if( filter.getExpression() == null ||
    				    		filter.getExpression().getRootNode() == null ||
    				       filter.getExpression().getSubExpressionCount() == 0 ) 
    					{
    						empty = true;
    					}	
    				}
    				
    			}
    		}    		
    	} else {
    		empty = true;
    	}
    	   	
    	return empty;
    }
    
	public static int getDimtyOutputLevel(WebNode dimtyNode) {
		int level = 0;
		
		// Maps dimensionality to a level: none gives 1, output level gives 2, or 3 when it lists
		// any units, and unspecified or any other type gives 0.
		switch (dimtyNode.getDimensionalityType())
		{
			case EnumDSSXMLNodeDimty.DssXmlNodeDimtyNone:
			{
				level = 1;
				break;
			}
			case EnumDSSXMLNodeDimty.DssXmlNodeDimtyOutputLevel:
			{
				level = 2;
			
				if (dimtyNode.getDimensionality().size() > 0)
				{
					level = 3;
				}
				break;
			}
			case EnumDSSXMLNodeDimty.DssXmlNodeDimtyUnspecified:
			{
				break;
			}
		}
    	return level;
	}

    /**
     * Creates an option tag.
     */
    private static Tag generateOptionTag(String value, String display, boolean selected)
    {
        // Every option in this class is built here through the TagsFactory singleton. Callers
        // render the returned tag into the markup, and displayAttributeForms adds a DATATYPE
        // attribute before rendering.
        return TagsFactory.getInstance().newOptionTag(value, display, selected);
    }

}
