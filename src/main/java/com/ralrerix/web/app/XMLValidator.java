package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.WebAppFactory;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.transform.StyleCatalog;
import com.ralrerix.web.transform.StyleCatalogFactory;
import com.ralrerix.web.transform.WebTransformException;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>XMLValidator</code> is a helper class to validate the xml files like pageConfig.xml and styleCatalog.xml 
 * The validator uses XML pageConfigValidator.xml file to perform the validations
 * 
 */
public class XMLValidator
{
	
	private static String		relativePathToConfigFile = "/WEB-INF/xml/pageConfig.xml";
	private static String		relativePathToStyleCatalogFile = "/WEB-INF/xml/styleCatalog.xml";
	private static String		relativePathToScriptFile = "/WEB-INF/xml/pageConfigValidator.xml";

	private static final String	ERROR_MESSAGES_FILE 	= "MessagesBundle";
	private static final String CLASS_NAME = XMLValidator.class.getName();
	
	/**
	 * These lists are filled once in the static initializer and only read afterwards.
	 * validateFromMap compares against typeList by identity.
	 */
	private static final ArrayList<String> sourceList = new ArrayList<String>();
	private static final ArrayList<String> typeList = new ArrayList<String>();
	
	private static final String 	ATT_TYPE_NODE = "node";
	private static final String 	ATT_TYPE_ENUM = "enum";
	private static final String 	ATT_TYPE_BOOLEAN = "boolean";
	private static final String 	ATT_TYPE_NUMBER = "number";
	private static final String 	ATT_TYPE_BEAN = "bean";
	private static final String 	ATT_TYPE_STYLE = "style";
	private static final String 	ATT_TYPE_SOURCE = "source";
	private static final String 	ATT_TYPE_TYPE = "type";
	private static final String 	ATT_TYPE_FILE = "file";
	private static final String 	ATT_TYPE_DESC_ID = "desc-id";
	private static final String 	ATT_TYPE_PAGE = "page";

	private static final String ATT_PATH = "path";
	private static final String ATT_TYPE = "type";
	private static final String ATT_SOURCE = "source";
	
	/**
	 * This holds twelve entries, the first being the base bundle with no suffix.
	 * validateDescriptor hardcodes twelve, so the two must stay equal.
	 */
	private static final String[] localeSuffixes = new String[]{
		"","_de", "_en", "_en_GB", "_en_US", 
		"_es", "_fr", "_it", "_ja", 
		"_ko", "_pt", "_sv"};

	static {
		sourceList.add("request");
		sourceList.add("preference"); 
		sourceList.add("mstrapp") ; 
		sourceList.add("enum");
		sourceList.add("const") ; 
		sourceList.add("browserSetting");
		sourceList.add("default");
		
		typeList.add("int"); 
		typeList.add("double"); 
		typeList.add("float"); 
		typeList.add("string"); 
		typeList.add("boolean"); 
	}
	
 	
	/**
	 * Throws an IllegalArgumentException if the given path is null or empty.
	 * 
	 * @param  s      the path to check
	 * @param  desc   description of the path used in the error message
	 */
	private static void validateNonNull(String s, String desc) {
		if (s == null || s.length() == 0) {
			throw new IllegalArgumentException("Empty " + desc + " path");
		} 			
	}
	
	/** 
	 * Prefixes the path with "ABSOLUTE:" unless it already starts with "ABSOLUTE".
	 * 
	 * @param s the path
	 * @return the prefixed path
	 */
	private static String getAbsolutePrefixed(String s) {
		// Only the first seven characters are compared, case-insensitively, to decide whether the
		// "ABSOLUTE:" prefix is added.
		if (!"ABSOLUTE".equalsIgnoreCase(s.substring(0, 7))) {
			return "ABSOLUTE:" + s;
		}
		
		return s;
	}
	
	/**
	 * Validates the pageConfig.xml and styleCatalog.xml files found under the given root.
	 * 
	 * @param root the application root path
	 * @return boolean result of the last validation performed
	 * @throws WebAppException if any validation fails
	 */
	public static boolean validate(String root) throws com.ralrerix.web.app.WebAppException
	{
		// A null or empty root throws IllegalArgumentException before any path is built.
		validateNonNull(root, "root");

		// The fixed relative paths start with "/", so root is expected without a trailing
		// separator. For example, root "/srv/app" gives "/srv/app/WEB-INF/xml/pageConfig.xml".
		String configFile = root + relativePathToConfigFile; 
		String styleCatalogFile = root + relativePathToStyleCatalogFile; 
		String scriptFile = root + relativePathToScriptFile; 

		return XMLValidator.validate(root, configFile, styleCatalogFile, scriptFile);
	}
	
	/**
	 * This function is used with in a servlet to validate the material in the pageConfig.xml and
	 * styleCatalog.xml file. Any failure to validate the xml file is reported via a WebAppException. 
	 * 
	 * @param  appContext the application context used to access the configuration
	 * @return boolean result of the last validation performed, true if no config file is configured
	 */
	public static boolean validate(AppContext appContext) throws com.ralrerix.web.app.WebAppException
	{
		String 		resolvedCon = "";
				
		resolvedCon = ControllerHelper.resolveFilePathParameter(appContext, "", "configFile");
		
		boolean result = true;				
		
		// When no configFile is resolved, nothing is validated and true is returned.
		if (resolvedCon != null && resolvedCon.length() > 0)
		{
			// The script document is always read from the fixed relative path, whatever configFile
			// resolves to.
			Document pageConfigDoc = appContext.getDocumentFromFileResource(resolvedCon);			
			Document scriptDoc = appContext.getDocumentFromFileResource(relativePathToScriptFile);			
			
			StyleCatalog styleCatalog = appContext.getStyleCatalog();

			// A catalog is loaded from styleCatalogFile only when the context has none.
			if (styleCatalog == null)
			{
				try
				{
					String stlCatFile = null;						
					StyleCatalogFactory stf = StyleCatalogFactory.getInstance();			
					stlCatFile = ControllerHelper.resolveFilePathParameter(appContext, "", "styleCatalogFile");
					
					if (stlCatFile != null && stlCatFile.length() > 0)
					{
						styleCatalog = stf.loadCatalogFromXML(appContext.getFileContentsAsString(stlCatFile));			
					}
				}
				catch (Exception ex)
				{
				}
			}						
			
			// The application's real path is passed, so file validations check the disk rather
			// than loading through the context.
			result = validate(pageConfigDoc, scriptDoc, styleCatalog, appContext, appContext.getRealPath("")); 
		}
		
		return result;
	}	
	
	/**
	 * This function is used with in a Command-Line program or servlet to validate
	 * the material in the pageConfig.xml 
	 * 
	 * @param  root              the application root path
	 * @param  pageConfigFile    path to the page configuration file
	 * @param  styleCatalogFile  path to the style catalog file
	 * @param  scriptFile        path to the validation script file
	 * @return boolean result of the last validation performed
	 */
	public static boolean validate(String root, 
                                   String pageConfigFile, 
								   String styleCatalogFile,
                                   String scriptFile) throws WebAppException 
	{
		// All three paths must be non-empty, and each is checked before any document is loaded.
		validateNonNull(pageConfigFile, "page config");
		validateNonNull(styleCatalogFile, "style catalog");
		validateNonNull(scriptFile, "validation script");
		
		// A new context is created for this run, so the caller's state does not reach these loads.
		AppContext ac = WebAppFactory.getInstance().newAppContext();
		
		Document pageConfigDoc 	= loadConfigDocument(getAbsolutePrefixed(pageConfigFile), ac);
		Document scriptDoc 		= loadConfigDocument(getAbsolutePrefixed(scriptFile), ac);
		
		StyleCatalog styleCatalog = null;				
		try {
			String stlCat = ac.getResourceFileAsString(getAbsolutePrefixed(styleCatalogFile), "");
			styleCatalog = StyleCatalogFactory.getInstance().loadCatalogFromXML(stlCat);
		} catch (WebTransformException e) {
			Log.logger.logp(Level.SEVERE, 
							CLASS_NAME, 
							"validate", 
							"Cannot initialize Style Catalog.", e);
		}
		
		// Passing root as the real path makes file validations check the disk under root.
		return validate(pageConfigDoc, scriptDoc, styleCatalog, ac, root);
	}
	
	/**
	 * Runs every validation listed in the script document against the page config document.
	 * 
	 * @param pageConfigDoc the page configuration document
	 * @param scriptDoc the validation script document
	 * @param styleCatalog the style catalog used for style validations
	 * @param appContext the application context
	 * @param realPath the real path used for file validations
	 * @return boolean result of the last validation performed
	 * @throws WebAppException with all collected failure messages
	 */
	private static boolean validate(Document pageConfigDoc, 
			                        Document scriptDoc, 
			                        StyleCatalog styleCatalog,
			                        AppContext appContext,
			                        String realPath) throws WebAppException
	{
		boolean 				result			= true;
		StringBuffer			sbErrorMessage = new StringBuffer();
		
		// Get all the node information
		NodeList validationList = DOMSupport.newInstance().getDescendents(scriptDoc, "/validator/validation");
		
		// Every validation in the script runs even after one fails. Each failure's message is
		// collected, and all of them are thrown together after the loop.
		for (int i=0; i<validationList.getLength(); i++)
		{
			try
			{
				// The type is matched case-insensitively against the ATT_TYPE_* names. A
				// validation whose type matches none of them is skipped without any error.
				String type = ((Element)validationList.item(i)).getAttribute(ATT_TYPE);
				
				if (type != null && type.equalsIgnoreCase(ATT_TYPE_NODE))					
				{
					// Each branch overwrites result, so the value returned reflects only the last
					// validation that ran without throwing.
					result = validateXmlNode(pageConfigDoc, 
						((Element)validationList.item(i)).getAttribute(ATT_PATH), 
						((Element)validationList.item(i)).getAttribute(ATT_SOURCE));
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_ENUM))
				{
					result = validateEnumeration(pageConfigDoc, 
						((Element)validationList.item(i)).getAttribute(ATT_PATH));
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_STYLE))
				{
					result = validateStyle(pageConfigDoc, 
						((Element)validationList.item(i)).getAttribute(ATT_PATH), styleCatalog);
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_BOOLEAN))
				{
					result = validateBoolean(pageConfigDoc, 
						((Element)validationList.item(i)).getAttribute(ATT_PATH));
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_NUMBER))
				{
					result = validateNumber(pageConfigDoc, 
						((Element)validationList.item(i)).getAttribute(ATT_PATH));
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_BEAN))
				{
					result = validateBean(pageConfigDoc, 
						((Element)validationList.item(i)).getAttribute(ATT_PATH));
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_SOURCE))
				{
					result = validateSource(pageConfigDoc, 
						((Element)validationList.item(i)).getAttribute(ATT_PATH));
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_TYPE))
				{
					result = validateType(pageConfigDoc, 
						((Element)validationList.item(i)).getAttribute(ATT_PATH));
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_FILE))
				{
					result = validateFile(pageConfigDoc, 
						((Element)validationList.item(i)).getAttribute(ATT_PATH),
						realPath,
						appContext);
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_DESC_ID))
				{
					result = validateDescriptor(pageConfigDoc, ((Element)validationList.item(i)).getAttribute(ATT_PATH));
				}
				else if (type != null && type.equalsIgnoreCase(ATT_TYPE_PAGE))
				{
					result = validatePage(pageConfigDoc, ((Element)validationList.item(i)).getAttribute(ATT_PATH));
				}
				
			} catch (WebAppException waex){
				sbErrorMessage.append(waex.getMessage()).append("\n");
			}
		}
		// If any validation failed, the earlier boolean results are discarded and one exception
		// carries every message.
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}
		
		return result;
	}
	 
	/**
	 * Load the specified resource as an XML document. The resource is the fully-qualified path.
	 *
	 * @param  file the fully qualified path to the resource 
	 * @param  appContext the application context used to load the resource
	 * @return the Document object that your resource file is mapped to
	 */
	private static Document loadConfigDocument(String file, AppContext appContext)
	{		
		return appContext.getDocumentFromFileResource(file);
	}
	
	
	/**
	 * Validate that each value at the given path names a page defined
	 * under "/framework/pages/page/@name".
	 *
	 * @param  pageConfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @return boolean true if a matching page was found, false otherwise
	 */
	private static boolean validatePage(Document pageConfigDoc, String path) throws WebAppException
	{
		boolean 				result			= false;
		DOMSupport domSupport = DOMSupport.newInstance();
		NodeList nl = domSupport.getDescendents(pageConfigDoc, path);
		Node first = null;
		StringBuffer sbErrorMessage = new StringBuffer();
		//Get all the distinct @name attributes nodes
		NodeList nlTempPage = domSupport.getDescendents(pageConfigDoc, "/framework/pages/page/@name");
		
		// Values that are null or empty are skipped, so they are neither matched nor reported.
		for (int i=0; i<nl.getLength(); i++)
		{
			if (nl.item(i) != null && nl.item(i).getNodeValue() != null && nl.item(i).getNodeValue().length() > 0)
			{
				result = false;
				// The match against page names is exact and case-sensitive. The first page with
				// that name ends the search.
				for (int j = 0; j < nlTempPage.getLength(); j++) {
					if (nl.item(i).getNodeValue().equals(nlTempPage.item(j).getNodeValue())) {
						result = true;
						first = nlTempPage.item(j);
						break;
					}
				}				
				if (result == false) {
					sbErrorMessage.append(getFailureMessage(ATT_TYPE_PAGE, path)).append("\n");
				}
			} 			
		} 
		
		// Every unmatched value has already been reported, so reaching the code after this block
		// means each non-empty value named a page.
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}
		 
		// first is set only by a match, so this returns true when at least one non-empty value was
		// found and false when there were none.
		if (first != null)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	

	/**
	 * Validate the xml node exists in our config file
	 *
	 * @param  pageConfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @param  sourcePathTemplate the path to look up, with "##" replaced by each value
	 * @return boolean true if the last looked up node was found, false otherwise
	 */
	private static boolean validateXmlNode(Document pageConfigDoc, String path, String sourcePathTemplate) throws WebAppException
	{
		boolean 		result			= false;
		DOMSupport 		domSupport 		= DOMSupport.newInstance();
		NodeList 		nl 				= domSupport.getDescendents(pageConfigDoc, path);		
		Node 			first 			= null;
		
		// check if we have a first node
		StringBuffer sbErrorMessage = new StringBuffer();
		for (int i=0; i<nl.getLength(); i++)
		{
			if (nl.item(i) != null && nl.item(i).getNodeValue() != null && nl.item(i).getNodeValue().length() > 0)
			{
				// Every "##" in the template is replaced by the node value. For example, the
				// template "/a/b[@name='##']" with value "x" becomes "/a/b[@name='x']".
				String sourcePath = StringUtils.replaceString(sourcePathTemplate, "##", nl.item(i).getNodeValue()); 
				// first is reassigned on every value, so only the last lookup decides the return
				// value below.
				first = domSupport.getDescendent(pageConfigDoc, sourcePath);
				if (first == null) {
					sbErrorMessage.append(getFailureMessage(ATT_TYPE_NODE, path, sourcePath)).append("\n");
				}
			} 			
		} 
		
		// Because any missing node throws here, reaching the return means every non-empty value
		// resolved. The method then returns true if there was at least one such value.
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}
		
		// return value
		if (first != null)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	/**
	 * Builds a validation failure message without a source.
	 * 
	 * @param type the validation type
	 * @param path the validated path
	 * @return the failure message
	 */
	private static String getFailureMessage(String type, String path) {
		return getFailureMessage(type, path, null);
	}
	
	
	/**
	 * Builds a validation failure message.
	 * 
	 * @param type the validation type
	 * @param path the validated path
	 * @param sourcePath the offending source, appended if not empty
	 * @return the failure message
	 */
	private static String getFailureMessage(String type, String path, String sourcePath) {
		StringBuffer				sbErrorMessage 	= new StringBuffer();		
			
		sbErrorMessage.append("Validation Failure : ")
		.append("type = ").append(type).append(" path = ").append(path);
		
		// A null or empty source leaves the message as "Validation Failure : type = T path = P"
		// with nothing after it.
		if (sourcePath != null && sourcePath.length() > 0) {
			sbErrorMessage.append(" source = ").append(sourcePath);
		}
		
		return sbErrorMessage.toString();
	}
		
	/**
	 * Validate the enumeration value exists
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @return boolean true if validation successful
	 */
	private static boolean validateEnumeration(Document pageconfigDoc, String path) throws WebAppException
	{
		boolean 		result			= true;
		DOMSupport 		domSupport 		= DOMSupport.newInstance();
		NodeList 		nl 				= domSupport.getDescendents(pageconfigDoc, path);
		
		StringBuffer sbErrorMessage = new StringBuffer();
		for (int i=0; i<nl.getLength(); i++)
		{
			// Every node is checked, including empty ones. A value is valid only when HTTPHelper
			// resolves it to a non-null enumeration value.
			if (HTTPHelper.getEnumerationValue(nl.item(i).getNodeValue()) == null)
			{
				sbErrorMessage.append(getFailureMessage(ATT_TYPE_ENUM, path, nl.item(i).getNodeValue())).append("\n");
			} 			
		} 
		
		String errorMessage = sbErrorMessage.toString();
		if (errorMessage.length() > 0) {
			throw new WebAppException(errorMessage);
		}
		
		return result;
	}

	/**
	 * Validate the boolean value exists
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @return boolean true if validation successful
	 */
	private static boolean validateBoolean(Document pageconfigDoc, String path) throws WebAppException
	{
		boolean 		result			= true;
		DOMSupport 		domSupport 		= DOMSupport.newInstance();
		NodeList 		nl 				= domSupport.getDescendents(pageconfigDoc, path);
		
		StringBuffer sbErrorMessage = new StringBuffer();
		for (int i=0; i<nl.getLength(); i++)
		{
			if (nl.item(i) != null)
			{
				String value = nl.item(i).getNodeValue();
				// A null value is accepted. Any other value must be "true" or "false" in any
				// letter case, so "TRUE" passes and "yes" fails.
				if (value != null && (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))) {
					sbErrorMessage.append(getFailureMessage(ATT_TYPE_BOOLEAN, path, nl.item(i).getNodeValue())).append("\n");
				} 
			} 			
		} 			
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}		
		return result;
	}

	/**
	 * Validate the Number exists
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @return boolean true if validation successful
	 */
	private static boolean validateNumber(Document pageconfigDoc, String path) throws WebAppException
	{
		boolean 		result			= true;
		DOMSupport 		domSupport 		= DOMSupport.newInstance();
		NodeList 		nl 				= domSupport.getDescendents(pageconfigDoc, path);
		
		StringBuffer sbErrorMessage = new StringBuffer();
		
		for (int i=0; i<nl.getLength(); i++)
		{
			if (nl.item(i) != null)
			{
				try
				{
					// Only int-range integers pass. "1.5", "abc" and "3000000000" each raise
					// NumberFormatException and are reported, and so does a null value.
					Integer.parseInt(nl.item(i).getNodeValue());
				}
				catch (NumberFormatException nfex)
				{
					sbErrorMessage.append(getFailureMessage(ATT_TYPE_NUMBER, path, nl.item(i).getNodeValue())).append("\n");
				}			
			} 			
		} 		
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}		
		
		return result;
	}

	/**
	 * Validate the Bean exists
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @return boolean true if validation successful
	 */
	private static boolean validateBean(Document pageconfigDoc, String path) throws WebAppException
	{
		boolean 		result			= true;
		DOMSupport 		domSupport 		= DOMSupport.newInstance();
		NodeList 		nl 				= domSupport.getDescendents(pageconfigDoc, path);
		
		StringBuffer sbErrorMessage = new StringBuffer();
		for (int i=0; i<nl.getLength(); i++)
		{
			if (nl.item(i) != null)
			{
				String strBean = nl.item(i).getNodeValue();
				
				// Only these bean names are accepted
				if (strBean.equals("ReportBean") || strBean.equals("DocumentBean") || strBean.equals("FolderBean"))
				{
				}
				else
				{
					sbErrorMessage.append(getFailureMessage(ATT_TYPE_BEAN, path, nl.item(i).getNodeValue())).append("\n");
				}			
			} 			
		}
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}		
		
		return result;
	}

	/**
	 * Validate the style value exists in the style catalog
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @param  styleCatalog the style catalog to look the styles up in
	 * @return boolean true if validation successful
	 */
	private static boolean validateStyle(Document pageconfigDoc, String path, StyleCatalog styleCatalog) throws WebAppException
	{
		boolean 		result			= true;
		DOMSupport 		domSupport 		= DOMSupport.newInstance();
		NodeList 		nl 				= domSupport.getDescendents(pageconfigDoc, path);
		
		StringBuffer sbErrorMessage = new StringBuffer();
		for (int i=0; i<nl.getLength(); i++)
		{
			if (nl.item(i) != null && nl.item(i).getNodeValue() != null && nl.item(i).getNodeValue().length() > 0)
			{
				// if the parent node has preference as an attribute then we don't look for it it style catalog
				if (!((Attr)nl.item(i)).getOwnerElement().hasAttribute("preference"))
				{
					try
					{
						// The looked-up style itself is not used. Only the
						// IllegalArgumentException that signals an unknown style matters.
						styleCatalog.getStyles().getStyle(nl.item(i).getNodeValue());
					}
					catch (IllegalArgumentException iex)
					{
						sbErrorMessage.append(getFailureMessage("Style", path, nl.item(i).getNodeValue())).append("\n");
					}
				}
			}
		}
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}
		return result;
	}

	
	/**
	 * Validate the source value exists 
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @return boolean true if validation successful
	 */
	private static boolean validateSource(Document pageconfigDoc, String path) throws WebAppException
	{	
		return validateFromMap(pageconfigDoc, path, sourceList);
	}

	/**
	 * Validate the type value exists
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @return boolean true if validation successful
	 */
	private static boolean validateType(Document pageconfigDoc, String path) throws WebAppException
	{
		return validateFromMap(pageconfigDoc, path, typeList);
	}

	/**
	 * Validate the value exists in the given list 
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the values to check
	 * @param  list the allowed values
	 * @return boolean true if validation successful
	 */
	private static boolean validateFromMap(Document pageconfigDoc, String path, ArrayList<String> list) throws WebAppException
	{
		boolean 		result			= true;
		DOMSupport 		domSupport 		= DOMSupport.newInstance();
		NodeList 		nl 				= domSupport.getDescendents(pageconfigDoc, path);
		
		StringBuffer sbErrorMessage = new StringBuffer();
		for (int i=0; i<nl.getLength(); i++)
		{
			// The message type depends on whether types or sources are being validated
			if (list.indexOf(nl.item(i).getNodeValue()) < 0)
			{
				// This is an identity comparison against the shared static list, so only typeList
				// itself yields "type" messages. Every other list is reported as "source".
				if (list ==  typeList) {
					sbErrorMessage.append(getFailureMessage(ATT_TYPE_TYPE, path, nl.item(i).getNodeValue())).append("\n");
				}
				else {
					sbErrorMessage.append(getFailureMessage(ATT_TYPE_SOURCE, path, nl.item(i).getNodeValue())).append("\n");
				}
			}
		}
		
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}		
		return result;
	}
	
	/**
	 * Validate that the file specified in the file exists
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the file names to check
	 * @param  realPath the real path of the application, may be null
	 * @param  appContext the application context used when no real path is given
	 * @return boolean true if validation successful
	 */
	private static boolean validateFile(Document pageconfigDoc, String path, String realPath, AppContext appContext) throws WebAppException
	{
		boolean 		result			= true;
		DOMSupport 		domSupport 		= DOMSupport.newInstance();
		NodeList 		nl 				= domSupport.getDescendents(pageconfigDoc, path);
		
		StringBuffer sbErrorMessage = new StringBuffer();
		for (int i=0; i<nl.getLength(); i++)
		{
			String strFile = nl.item(i).getNodeValue();		
			// When realPath is null, this becomes the value with a leading separator, for example
			// "x.jsp" becomes "/x.jsp" on Unix. That form is what the application context is asked
			// to load.
			String strTryFile = getPathSeperatorPrefixed(realPath, strFile);
			
			// With a real path the file is checked on disk. The value is tried first directly
			// under realPath, then under realPath plus "\asp\".
			if (realPath != null)
			{
				File aspFile = new File(strTryFile);

				if (!aspFile.exists())
				{
					// On Windows, realPath "C:\web" and value "a.asp" give "C:\web\asp\a.asp".
					// Because the parent already ends with a backslash there, no separator is
					// added.
					strTryFile = getPathSeperatorPrefixed(realPath + "\\asp\\", nl.item(i).getNodeValue());
					aspFile = new File(strTryFile);
					
					if (!aspFile.exists())
					{
						sbErrorMessage.append(getFailureMessage(ATT_TYPE_FILE, path, nl.item(i).getNodeValue())).append("\n");
					}
				}			
			}
			else
			{
				// Without a real path, load the file through the application context
				String strCon = appContext.getFileContentsAsString(strTryFile);
				
				// When loading through the context, empty contents count as a missing file, just
				// as null does.
				if (strCon == null || strCon.length() == 0)
				{
					sbErrorMessage.append(getFailureMessage(ATT_TYPE_FILE, path, nl.item(i).getNodeValue())).append("\n");					
				}
			}
		}
		
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}		
		return result;
	}

	/**
	 * This joins parent and child with exactly one File.separator only when neither side already
	 * provides one. On Unix, "/app" and "x.jsp" give "/app/x.jsp", and "/app/" and "x.jsp" give
	 * "/app/x.jsp". If both sides carry a separator, both are kept. A null parent yields the child
	 * with a leading separator.
	 */
	private static String getPathSeperatorPrefixed(String parent, String child) {

		if (parent == null) {
			StringBuffer strFile;
			
			if (child.startsWith(File.separator))
			{
				strFile = new StringBuffer(child);
			}
			else
			{
				strFile = new StringBuffer(File.separator + child);					
			}
			
			return strFile.toString();		
		}
		else if (parent.endsWith(File.separator) || child.startsWith(File.separator)) {
			return (parent + child);
		}
		else {
			return(parent + File.separator + child);
		}
	}
	
	/**
	 * Validate that the descriptor exists in all the languages in which
	 * the APIs were translated - 12 in total currently.
	 *
	 * @param  pageconfigDoc the page configuration document
	 * @param  path the path of the descriptor ids to check
	 * @return boolean true if validation successful
	 */
	private static boolean validateDescriptor(Document pageconfigDoc, String path) throws WebAppException
	{
		boolean 		result			= true;
		DOMSupport 		domSupport 		= DOMSupport.newInstance();
		NodeList 		nl 				= domSupport.getDescendents(pageconfigDoc, path);
		StringBuffer sbErrorMessage = new StringBuffer();
		// This is sized to the twelve entries of localeSuffixes, and the loops below index both
		// arrays with the same bound. Changing one without the other breaks the lookup.
		Properties[] bundles = new Properties[12];
		
		for (int i = 0; i < 12; i++) {
			// The empty first suffix loads the base "MessagesBundle" and the others load variants
			// such as "MessagesBundle_de".
			bundles[i] = PropertiesCache.getProperties(ERROR_MESSAGES_FILE + localeSuffixes[i]);
		}
				
		for (int i=0; i < nl.getLength(); i++) {
			String descId = nl.item(i).getNodeValue();
			if (descId != null && descId.length() > 0) {
				for (int j = 0; j < 12; j++) {
					// A bundle that cannot be loaded reports every descriptor as missing for that
					// locale. A descriptor missing in three locales yields three lines.
					if (bundles[j] == null || bundles[j].getProperty(descId) == null) {
						sbErrorMessage.append("Validation Failure : type = desc").append(", ")
									  .append("Descriptor " + descId + " missing in ")
									  .append("MessageBundle_" + localeSuffixes[j] + ".properties").append(" file").append("\n");
					}
				}
			}
		}
		
		if (sbErrorMessage.length() > 0) {
			throw new WebAppException(sbErrorMessage.toString());
		}		
		return result;
	}
}
