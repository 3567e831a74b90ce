package com.ralrerix.web.platform;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.ParserParameters;
import com.ralrerix.utils.xml.XMLSupportException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Application configuration with a "global" parameter list and per-controller lists, optionally
 * merged with web.xml context and servlet parameters.
 */
public class ApplicationParameters extends AbstractConfigurationElement 
{
	
    public ApplicationParameters() 
    {
		setNodeName(NODE_NAME);
		registerElement("global", ParameterInfoList.class);
		registerElement("controllers", ControllerInfoList.class);
	}
	
	public ApplicationParameters(boolean useWebXML) 
    {
		this();
		_useWebXml = useWebXML;	
	}

	protected String getKeyAttribute() 
    {
		return null;
	}

	public boolean useWebXml() 
    {
		return _useWebXml;
	}
	
	/** see AbstractConfigurationElement.load(String filePath) */
	public void load(String filePath) throws ConfigException 
    {
		super.load(filePath);
		// web.xml is read after the main file unless the main file is web.xml itself, which would
		// load it twice.
		if (_useWebXml && !WEB_XML_PATH.equals(filePath)) 
			initFromFile(WEB_XML_PATH, null);
	}

	protected void initFromFile(String filePath, CustomizationInfo info) throws ConfigException 
    {
		if (WEB_XML_PATH.equals(filePath)) 
        {
     	   	// With customization info, web.xml may be read from a custom location.
     	   	String s1 = (info == null) ? WEB_XML_PATH : info.getCustomPath(WEB_XML_PATH);  		
     	   	newSource(s1, info);
     	   	initFromWebXML(s1);
		} 
        else
			super.initFromFile(filePath, info);
	}
	
	/**
	 * Returns the parameter from the configuration file.  If a controller name is supplied  
     * and the file contains a controller set with that name, the controller value will be returned.
     * Otherwise, the value from the global parameter set is returned.
	 */
	public String getParameter(String key, String controllerName) 
    {
        String voValue = null;
        if ((controllerName != null) && (getControllers().containsKey(controllerName))) 
        {
        	voValue = getControllers().getControllerInfo(controllerName).getParameterValue(key);
        }

        if (voValue == null) 
        {
        	voValue = getGlobalParameters().getParameterValue(key);
        }
        return voValue;
	}
	
	/**
	 * Returns a set of parameter names, given the controller name.  The list will contain 
     * the global parameters, as well as parameters specific to the controller.  The length
     * of the return list may be 0.
	 */
	public Enumeration getParameterNames(String controllerName) 
    {
        List voList = new ArrayList();

        //Retrieve the controller specific parameters, if there are any.
        if ((controllerName != null) && (getControllers().containsKey(controllerName))) 
        {
        	ParameterInfoList pInfo = getControllers().getControllerInfo(controllerName).getParameters();
        	for (int i = 0; i < pInfo.size(); i++) 
            {
        		voList.add(pInfo.get(i).getKey());
            }
        }

        //Retrieve the global parameters.
        ParameterInfoList globals = getGlobalParameters();
        for (int i = 0; i < globals.size(); i++) 
        {
        	voList.add(globals.get(i).getKey());
        }

        return Collections.enumeration( voList ) ;
	}

	/**
	 * Returns the global parameter list.
	 */
	public ParameterInfoList getGlobalParameters() 
    {
		return (ParameterInfoList)getElement(GLOBAL_NODE);
	}

	/**
	 * Returns the set of controllers configured in the file.
	 */
	public ControllerInfoList getControllers() 
    {
		return (ControllerInfoList)getElement("controllers");
	}
	
	/**
	 * Returns the configured DTD location.
	 */
	public String getDTDsBasePath() 
    {
		return getParameter(DTD_PATH, null);
	}

	/** 
	 * Resolves the full path for the locales configuration file.
	 */
	public String getLocalesConfigPath() 
    {
		return resolveConfigFilePath(LOCALES_CONFIG_PATH, null);
	}

	/** 
	 * Resolves the full path for the Style Catalog configuration file
	 */
	public String getStyleCatalogPath()
    {		
		return resolveConfigFilePath(STYLE_CATALOG_PATH, null);
	}

	/**
     * <p>Resolves the full path to a controller configuration file. If there isn't an explicit
     * page config path for the controller, the globally defined path is used.
     * @see #getGlobalParameters()
     * @see #resolveConfigFilePath(String,String)
     */
	public String getPageConfigPath(String controllerName) 
    {
		return resolveConfigFilePath(CONFIG_FILE_PATH, controllerName);
	}

	/**
	 * Resolves the full path to the events's catalog file.
	 * @see #getGlobalParameters()
	 * @see #resolveConfigFilePath(String,String)
	 */
	public String getEventsCatalogPath() 
    {
		return resolveConfigFilePath(EVENTS_PATH, null);
	}

	/**
	 * Resolves the full path of a config file given an initial path string and, potentially, 
     * a controller name. The supplied path may be either full a path with "ABSOLUTE:", 
     * "RELATIVE:" or a "/" prefix, or may be a base name, in which case the resolved path 
     * is constructed by prepending a folder specification.
	 */
	public String resolveConfigFilePath(String configFileNode, String controllerName)
    {
		String voPath = getParameter(configFileNode, controllerName);

		if (StringUtils.isEmpty(voPath))
			return null;

		// Check order matters: charAt is safe only because empty paths returned null above.
		// Example: "locales.xml" with no configured folder becomes "/locales.xml".
		if (voPath.charAt(0) == '/' || voPath.charAt(0) == '\\') 
        {
        	// Rooted path: used as given.
        } 
        else if (voPath.startsWith("ABSOLUTE:") || voPath.startsWith("RELATIVE:")) 
        {
        	// Explicitly prefixed path: used as given.
        } 
        else 
        {
            String folder = getConfigFilesBaseFolder(controllerName) ;
            voPath = folder + voPath;
		}

		return voPath;
	}

	/**
	 * Returns the base folder for config files, ending in '/'.  Defaults to the 
     * webapp's base folder when no location is configured.
	 */
	protected String getConfigFilesBaseFolder(String controllerName) 
    {
        // Example: a configured "WEB-INF/xml" becomes "WEB-INF/xml/".
        String voFolder = getParameter(CONFIG_FILES_DEFAULT_LOCATION, controllerName) ;

        if ( voFolder == null )
        	voFolder = "/" ;  //Default to webapp's base folder
        else if (!voFolder.endsWith("/")) //for convenience, allow the config not to end in '/'
        	voFolder += "/";
        
    	return voFolder;
    }
	
	public void initFromWebXML(String filePath) throws ConfigException 
    {
		FileLoader loader = getFileLoader();
		// A missing web.xml is not an error; nothing is added.
		if (!loader.exists(filePath)) 
			return;

		InputStream stream = loader.getFileInputStream(filePath);

		try 
        {
			ParserParameters pp = new ParserParameters();
			// The resolver answers every external entity with empty input, so a DOCTYPE reference
			// to a DTD is not fetched during parsing.
			pp.setEntityResolver(WEB_XML_ENTITY_RESOLVER);
			Document document = dom.parse(stream, pp);
			Element root = document.getDocumentElement();
            getGlobalParameters().initFromWebXML(dom.getDescendents(root, "context-param"));
            getControllers().initFromWebXML(dom.getDescendents(root, "servlet"));
            // Recorded as a source so later merging and saving can target web.xml.
            addFileSource(WEB_XML_PATH, filePath, loader.getLastModifiedTime(filePath));
		} 
        catch (XMLSupportException e) 
        {
			String s = "Error parsing xml definition: '" + filePath + "'.";
			Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, "com.ralrerix.web.platform.ApplicationParameters", "initFromWebXML", s, e);
			throw new ConfigException(s, e);
		} 
        finally 
        {
			try 
            {
				stream.close();
			} 
            catch (IOException e) 
            {
				Log.logger.logp(com.ralrerix.utils.log.Level.INFO, "com.ralrerix.web.platform.ApplicationParameters", 
                    "initFromWebXML", "EXCEPTION", e);
			}
		}
	}
	
	
	/**
	 * Pending changes are merged into the web.xml source before it is serialized and written to
	 * the real path of filePath.
	 */
	public void saveWebXMLAs(String filePath) throws ConfigException 
    {
		mergeChanges(WEB_XML_PATH);
		Node root = toXML(WEB_XML_PATH);
		saveNode(root, getFileLoader().getRealPath(filePath));
	}
	
	private boolean _useWebXml = true;
	
	private DOMSupport dom = DOMSupport.newInstance();
	
    private static final EntityResolver WEB_XML_ENTITY_RESOLVER = new WebXMLEntityResolver();
	private static class WebXMLEntityResolver implements EntityResolver 
    {						
        /**
         * Shared across parses; it is built on an empty byte array, so every resolved entity reads
         * as empty.
         */
        private static InputSource EMPTY_SOURCE = new InputSource(new ByteArrayInputStream(new byte[0]));
        
        public InputSource resolveEntity(String s, String s1) throws SAXException, IOException 
        {
            return EMPTY_SOURCE;
        }
	};
	private static final String CLASS_NAME = "com.ralrerix.web.platform.ApplicationParameters";
	public static final String NODE_NAME = "application";
	
	public static final String GLOBAL_NODE = "global";
	
	public static final String DTD_PATH = "dtdLocation";
	public static final String CONFIG_FILES_DEFAULT_LOCATION = "serverConfigFilesDefaultLocation";
	public static final String LOCALES_CONFIG_PATH = "localesFile";
	public static final String STYLE_CATALOG_PATH = "styleCatalogFile";
	public static final String CONFIG_FILE_PATH = "configFile";
	public static final String EVENTS_PATH = "eventsFile";
	
	static final String WEB_XML_PATH = "/WEB-INF/web.xml";
}
