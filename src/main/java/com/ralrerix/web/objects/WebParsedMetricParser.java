/*
 * Parses metric XML into the parsed-metric object the caller supplies, using one of two handler
 * trees depending on whether the XML came from the client or the backend. parse() checks that both
 * the XML string and the origin type are set, then runs a top-level SAX handler whose start
 * callback sends each element to handleParsedMetricXML. On the <mi> element, that method builds
 * the client or backend handler on the same SAXSupport, and that handler creates nested handlers
 * for properties, formats, subtotals, folders and token streams. Every handler writes into the
 * shared parsedMetric field. The backend path also fills the shared objInfo record, whose header
 * fields are copied across when the first-level </mt> closes.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * The WebParsedMetricParser parses the metric XML and stores the parsed metric
 * information in a WebParsedMetric object.
 * 
 * Metric XML from the client and from the backend have different formats
 * and therefore need different handlers.  The origin type is a
 * WebTokenStreamParser.XMLOriginType value.
 */
public class WebParsedMetricParser
{

    /**
     * Constructor for the WebParsedMetricParser object.
     * 
     * @param factory An instance of WebObjectsFactory.
     * @param xmlType Origin of the XML (CLIENT or BACKEND).
     * @param metricXML A String containing the Metric XML. 
     * @param parsedMetric A parsedMetric object. The parsed metric information
     *            will be set into this object.
     */
    public WebParsedMetricParser(WebObjectsFactory factory, WebTokenStreamParser.XMLOriginType xmlType, String metricXML, WebParsedMetric parsedMetric)
    {
        this.factory = factory;
        currentType = xmlType;
        this.metricXML = metricXML;
        // The cast requires the supplied object to be a WebParsedMetricImpl; any other
        // implementation fails here with a ClassCastException.
        this.parsedMetric = (WebParsedMetricImpl) parsedMetric;
        // One info record serves the whole parse: the backend first-level <mt> handler fills it
        // and the </mt> handler reads it back, and the client property-group handler is also given
        // it.
        objInfo = new WebObjectInfoImpl(this.factory, 4); // 4: metric object type
    }

    /**
     * Constructor for the WebParsedMetricParser object.  The XML is built by wrapping
     * the non-null parameters, in order, in an &lt;mi&gt; element.
     * 
     * @param factory The factory to use to build the parsed metric from.
     * @param xmlType Origin of the XML (CLIENT or BACKEND).
     * @param metricID -- first part of the XML, may be null
     * @param projectID -- second part of the XML, may be null
     * @param sessionID -- third part of the XML, may be null
     * @param parsedMetric A parsedMetric object. The parsed metric information
     *            will be set into this object.
     */
    public WebParsedMetricParser(WebObjectsFactory factory, WebTokenStreamParser.XMLOriginType xmlType, String metricID, String projectID, String sessionID, WebParsedMetric parsedMetric)
    {
        // Delegates with an empty XML string, then replaces metricXML below, so parse() always
        // sees at least "<mi></mi>". Example: metricID "<a/>", projectID null, sessionID "<b/>"
        // yields "<mi><a/><b/></mi>". The parts are appended raw, so they must already be
        // well-formed XML fragments.
        this(factory, xmlType, "",  parsedMetric);
        StringBuilder buff = new StringBuilder("<mi>");
        if (metricID != null)
            buff.append(metricID);
        if (projectID != null)
            buff.append(projectID);
        if (sessionID != null)
            buff.append(sessionID);
        buff.append("</mi>");
        metricXML = buff.toString();
    }
      
    /**
     * Will parse the Metric XML that is fed into this class.
     *
     * @return WebParsedMetric object containing the parsed information
     *
     * @exception WebObjectsException
     *                Thrown if the XML is empty, no XML type is set, or
     *                parsing fails.
     */
    public WebParsedMetric parse() throws WebObjectsException
    {
    	try {
    		// A missing or empty XML string or a missing origin type is rejected up front; the
    		// SAXException is wrapped into a WebObjectsException by the catch below.
    		if (StringUtils.isEmpty(metricXML) || currentType == null)
    			throw new SAXException("'parse()' needs an non-empty xml string and an xml type specified in the WebParsedMetricParser(WebObjectsFactory factory, ParsedMetricXMLTypes xmlType, String xml, WebParsedMetric parsedMetric) constructor.");
    		WebParsedMetricHandler f = new WebParsedMetricHandler();
    		// The handler only records into parsedMetric; the result is read back from that field
    		// rather than from the handler.
    		WebUtils.parseXML(metricXML, f);
    	} catch (SAXException e)
    	{
    		throw new WebObjectsException(e);
    	}
    	// Returns the same object given to the constructor, so parsing twice writes into that
    	// object again.
    	return parsedMetric;
    }

    /**
     * Handles the XML for the parsed metric.
     *
     * @param sp SAXSupport used to sub-handling
     * @param strName The element name
     * @param attrs The element attributes
     *
     * @return WebParsedMetric information
     *
     * @exception WebObjectsException
     *                Thrown if no XML type is set or handling fails.
     */
    WebParsedMetric handleParsedMetricXML(SAXSupport sp, String strName, AttributesXt attrs) throws WebObjectsException
    {
        try
        {
            // Only <mi> triggers dispatch; every other element seen by the top-level handler is
            // ignored here.
            if ("mi".equals(strName))
            {
            	if (currentType == null)  throw new Exception("XML type doesn't exist");
            	// Any origin value other than CLIENT or BACKEND installs no handler, so the
            	// contents of <mi> are left unprocessed.
            	switch (currentType) {
	            	case CLIENT:
	            		new ClientParsedMetricHandler(sp, objInfo);
	            		break;
	            	case BACKEND:
	            		new BackendParsedMetricHandler(sp, objInfo);
	            		break;
	            	default:
	            		break;
            	}
	        }
        } catch (Exception e)
        {
            throw new WebObjectsException(e);
        }
        return parsedMetric;
    }
    
    /**
     * Builds a format of the named kind ("header_format" or "grid_format") against the factory's
     * server session, with the given host owning it.
     */
    WebFormatImpl getFormatImpl(String strName, WebFormatHost formatHost) {
    	return WebFormatFactory.createFormat(factory.getIServerSession(), strName, formatHost);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Data members
    // /////////////////////////////////////////////////////////////////////////
    private WebParsedMetricImpl parsedMetric = null;
    private WebObjectsFactory factory = null;
    private WebObjectInfoImpl objInfo = null;
    private String metricXML;  // the actual xml string
    private WebTokenStreamParser.XMLOriginType currentType;  // the origin of the xml string
	
	
    /**
     * WebParsedMetricHandler -- top level handler depending on what type of parser is needed (BE|FE)
     *
     */
    private class WebParsedMetricHandler extends AbstractHandler
    {
    	/**
    	 * Forwards each start element to the outer class, passing this handler's SAXSupport so
    	 * sub-handlers can attach to the same stream.
    	 */
    	protected void doStartElement(String uri, String strName, String qName, AttributesXt attrs) throws Exception
    	{
    		WebParsedMetricParser.this.handleParsedMetricXML(this.parser, strName, attrs);
    	}

    	protected void doEndElement(String uri, String strName, String qName) throws Exception
    	{
    	}
    }
    
    /**
     * Handles the backend layout: the first-level <mt> metric definition, the token stream, local
     * symbol and search result folders, and the <mprs> metric properties.
     */
    private class BackendParsedMetricHandler extends AbstractHandler
    {
        private WebObjectInfoImpl obj;

        public BackendParsedMetricHandler(SAXSupport s, WebObjectInfoImpl o)
        {
            super(s);
            obj = o;
        }

        protected void doStartElement(String uri, String strName, String qName, AttributesXt attrs) throws Exception
        {
            // An <mt> at any other depth fails every branch of this chain and is ignored.
            if ("mt".equals(strName) && depth == 1) { // we only handle the 1st <mt>
                new MtHandler(obj).handleEmbedded(parser);
            }
            else if ("tknstrm".equals(strName)) {
            	parsedMetric.setMetricEditType(attrs.getValue("met"));
            	// This local variable shadows the inherited parser field, which is why the next
            	// line needs this.parser to pass the SAX support rather than the token stream
            	// parser.
            	WebTokenStreamParser parser = new WebTokenStreamParser(factory, WebTokenStreamParser.XMLOriginType.BACKEND, null); 
            	parsedMetric.setTokenStream(parser.handleTokenStreamXML( this.parser, strName, attrs));            	
            }
            else if ("lsymfd".equals(strName)) {
            	 // Each folder is built from the factory, filled from its embedded subtree, and
            	 // only then attached to parsedMetric.
            	 WebFolderImpl  lcfd  = new  WebFolderImpl (factory);
            	 lcfd.handleEmbedded(parser);
                 parsedMetric.setLocalSymbolFolder(lcfd);
              } else if ("srfd".equals(strName)) {
            	 WebFolderImpl   srfd  = new    WebFolderImpl (factory);
            	 srfd.handleEmbedded(parser);
                 parsedMetric.setSearchResultsFolder(srfd);
              }  else if  ("mprs".equals(strName)) {
            	  (new MtHandler(obj)).handleBody(parser, strName, attrs);
              }
        }

        protected void doEndElement(String uri, String strName, String qName) throws Exception
        {
            if ("mt".equals(strName) && depth == 1){ // we only handle the 1st </mt>
            	// Copies header fields from obj, which the MtHandler filled while the first-level
            	// <mt> subtree was parsed. Property sets are copied only when present, and default
            	// metric properties are then added to them.
            	parsedMetric.setID(obj.getID());
            	parsedMetric.setName(obj.getName());
            	parsedMetric.setDescription(obj.getDescription());
            	parsedMetric.setType(obj.getType());
            	parsedMetric.setSubType(obj.getSubType());
                if (obj.getPropertySetsInternally() != null){
                	parsedMetric.setPropertySets(obj.getPropertySetsInternally());
                	MetricPropertyFixer.addDefaultMetricProperties(obj,parsedMetric.getPropertySets());
                }
            } else if ("reject_error_code".equals(strName)) {
            	// The element text must parse as an integer; otherwise Integer.parseInt throws
            	// NumberFormatException out of this callback.
            	parsedMetric.setRejectErrorCode(Integer.parseInt(this.getText()));
            } else if ("reject_error_description".equals(strName)) {
             	parsedMetric.setRejectErrorDescription(this.getText());
            }
        }
 
        /**
         * Parses the <mt> definition into the shared info record. handleBody covers the
         * metric-specific extras; the <mprs> branch above creates a fresh instance only to call
         * it, so that instance's subtotal list starts null.
         */
        private class MtHandler extends WebOISAXParser
        {

            public MtHandler(WebObjectInfoImpl impl)
            {
               	super(impl);
            }
 
            /**
             * Created on the first <msbs> and registered with parsedMetric at once, so subtotals
             * added later by SubtotalsHandler are visible through parsedMetric. A second <msbs> on
             * the same instance reuses this list.
             */
            private List<WebMetricSubtotal> subtotals = null;
            
            /**
             * Handles add'l processing for the metric definition.
             *
             * @param sp
             * @param strElementName
             * @param attrs
             *
             * @throws SAXException
             */
            void handleBody(SAXSupport sp, String strElementName, AttributesXt attrs) throws SAXException
            {

            	if ( "mprs".equals(strElementName)) {
               	 // Defaults when attributes are absent: macj 1, mtp -8, mstl 1, afb 0, sfb 1,
               	 // afb_sfb_flags 0. The backend attribute names differ from the client ones (acj,
               	 // mt, stl), and only the backend carries the flags.
               	 parsedMetric.setAllChildrenJoin(attrs.getIntValue("macj", 1));
                 parsedMetric.setMetricType(attrs.getIntValue("mtp", -8));
                 parsedMetric.setDecomposable(attrs.getIntValue("mstl", 1));
 	             parsedMetric.setAggregateFromBase(attrs.getIntValue("afb", 0)); 
 	            parsedMetric.setSubtotalFromBase(attrs.getIntValue("sfb", 1)); 
 	           parsedMetric.setFromBaseFlag(attrs.getIntValue("afb_sfb_flags", 0)); 

            	} else if ("header_format".equals(strElementName)) {
                   WebFormatImpl  c = getFormatImpl("header_format", parsedMetric);
                   c.handleFmt(sp, attrs);
                   parsedMetric.setHeaderFormat(c);
            	} else if ("grid_format".equals(strElementName)) {
           	      WebFormatImpl c = getFormatImpl("grid_format", parsedMetric);           	      
           	      c.handleFmt(sp, attrs);
           	      parsedMetric.setGridFormat(c);     
            	} else if ("msbs".equals(strElementName)) {
                	if (subtotals == null) {
                		subtotals = new ArrayList<WebMetricSubtotal>();
                		parsedMetric.setSubtotals(subtotals);
                	}
                	new SubtotalsHandler(sp);
            	} else if ("datp".equals(strElementName)) {
               		WebDataTypeImpl  dtp  = new    WebDataTypeImpl ();
            		dtp.handle(sp, attrs);
            		parsedMetric.setDataType(dtp);
            	}
            }
            
            /**
             * Each <msb> starts a new subtotal that is appended at once. Within it, a depth-2
             * <sbdm> or <sbim> decides whether the following depth-3 <mt> becomes the definition
             * or the implementation, resolved from its rfd attribute.
             */
            private class SubtotalsHandler extends AbstractHandler
            {
            	private WebMetricSubtotalImpl sbt ;  // current definition being created 
            	/**
            	 * Not reset when a new <msb> starts, so a subtotal that lacks <sbdm>/<sbim> keeps
            	 * the choice made by the previous one.
            	 */
            	private boolean isDefinition = true; // defaults to the definition first

                public SubtotalsHandler(SAXSupport s)
                {
                    super(s);
               }

                protected void doStartElement(String uri, String strName, String qName, AttributesXt attrs) throws Exception
                {
                    if ( "msb".equals(strName) ) {
                    	sbt = new WebMetricSubtotalImpl();
                    	subtotals.add(sbt);
                    } else if (depth == 2 && "sbdm".equals(strName)) {
                    	isDefinition = true;
                    } else if (depth == 2 && "sbim".equals(strName)) {
                    	isDefinition = false;
                    } else if(depth == 3 && "mt".equals(strName)) {
                    	// The dependent found for rfd is cast to WebMetric, so it must be a
                    	// metric. A depth-3 <mt> before any <msb> would leave sbt null.
                    	String did = attrs.getValue("rfd");
                    	if (isDefinition)
                    		sbt.setDefinition((WebMetric) getDependent(did));
                    	else
                    		sbt.setImplementation((WebMetric) getDependent(did));
                     }
                }

                protected void doEndElement(String uri, String strName, String qName)
                {
                }
            }
        }


    }

    /**
     * Handles the client layout: <mt> through its own property handler, the token stream, and a
     * local symbol folder whose items are looked up by ID.
     */
    private class ClientParsedMetricHandler extends AbstractHandler
    { 
        private WebObjectInfoImpl obj;

        public ClientParsedMetricHandler(SAXSupport s, WebObjectInfoImpl o)
        {
            super(s);
            obj = o;
        }

        protected void doStartElement(String uri, String strName, String qName, AttributesXt attrs) throws Exception
        {
        	// Unlike the backend path, every <mt>, at any depth, starts a new MtHandler.
        	if ( "mt".equals(strName)) {
                new MtHandler(parser);
            } else if ("tknstrm".equals(strName)) {
            	parsedMetric.setMetricEditType(attrs.getValue("met"));
            	// Same shadowing as in the backend handler: the local parser hides the field, so
            	// the call below uses this.parser.
            	WebTokenStreamParser parser = new WebTokenStreamParser(factory, WebTokenStreamParser.XMLOriginType.CLIENT, null); 
            	parsedMetric.setTokenStream(parser.handleTokenStreamXML( this.parser, strName, attrs));
            } else if ("lsymfd".equals(strName)) {
            	// The folder is attached to parsedMetric right after LSFHandler is created; items
            	// arriving later are added to that same folder object.
            	WebFolder cfd =  (WebFolder)  factory.getObjectSource().getNewObject(8, 10240 ); // 8: folder object type
            	new LSFHandler(parser, cfd);
                parsedMetric.setLocalSymbolFolder( cfd);
            }	  
        }

        protected void doEndElement(String uri, String strName, String qName) throws Exception
        {
        }

        private WebObjectInfo getObject(AttributesXt attrs) throws SAXSupportException
        {
        	// "t" is read without a default, while "st" falls back to -1. Lookup failures are
        	// rewrapped as SAXSupportException so the callbacks can throw or catch them.
        	int nType = attrs.getIntValue("t");
        	int subType = attrs.getIntValue("st", -1);
        	String did = attrs.getStrValue("did");
        	try {
        		return factory.getObjectSource().getObject(did, nType, subType);
        	} catch (WebObjectsException e) {
        		throw new SAXSupportException(e);
        	}
        }        

        private class MtHandler extends AbstractHandler
        {
             MtHandler(SAXSupport s)
            {
                 super(s);
            }

            protected void doStartElement(String uri, String strName, String qName, AttributesXt attrs) throws Exception
            {
                if ( "mps".equals(strName)) {
                	// Defaults when attributes are absent: acj 1, mt -8, stl 1, afb 0, sfb 1.
                	parsedMetric.setAllChildrenJoin(attrs.getIntValue("acj", 1));
                	parsedMetric.setMetricType(attrs.getIntValue("mt", -8));
                	parsedMetric.setDecomposable(attrs.getIntValue("stl", 1));
                	parsedMetric.setAggregateFromBase(attrs.getIntValue("afb", 0)); 
                	parsedMetric.setSubtotalFromBase(attrs.getIntValue("sfb", 1)); 
              	} else if ("header_format".equals(strName)) {
                	   WebFormatImpl  c = getFormatImpl("header_format", parsedMetric );
                       c.handleFmt(parser, attrs);
                       parsedMetric.setHeaderFormat(c);
                	} else if ("grid_format".equals(strName)) {
                	      WebFormatImpl c = getFormatImpl("grid_format", parsedMetric);          
                	      c.handleFmt(parser, attrs);
                	      parsedMetric.setGridFormat(c);     
                	} else if ("prss".equals(strName)) {
                		// The group is attached to parsedMetric before handlePropertySets fills
                		// it, and it receives the shared info record.
                		WebPropertyGroupImpl group  = new WebPropertyGroupImpl(factory, obj);
                		parsedMetric.setPropertySets(group); 
                           group.handlePropertySets(parser);
                	} else if ( "sbs".equals(strName)) {
                	   new SubtotalsHandler(parser);
                	} else if ("datp".equals(strName)) {
                		WebDataTypeImpl  dtp  = new    WebDataTypeImpl ();
                		dtp.handle(parser, attrs);
                		parsedMetric.setDataType(dtp);
                	}
           }

            protected void doEndElement(String uri, String strName, String qName) throws Exception
            {
             }

            /**
             * Each <sbs> creates a new handler with its own list, which the constructor registers;
             * a later <sbs> therefore replaces the earlier list on parsedMetric.
             */
            private class SubtotalsHandler extends AbstractHandler
            {

               private List<WebMetricSubtotal> subtotals = new ArrayList<WebMetricSubtotal>();
               private WebMetricSubtotalImpl sbt;  // current definition being created 
            	
               SubtotalsHandler(SAXSupport s)
                {
                    super(s);
       	             parsedMetric.setSubtotals(subtotals);
               }

                protected void doStartElement(String uri, String strName, String qName, AttributesXt attrs) throws Exception
                {
                	if ("tot".equals(strName)) {
                		sbt = new WebMetricSubtotalImpl();
                        // If the lookup fails for <tot> or <agg>, the subtotal is not added and
                        // parsing continues. A failed lookup for a depth-2 <sb> or <dm> propagates
                        // instead.
                        try {
                		   sbt.setImplementation((WebMetric)getObject(attrs));
                		   subtotals.add(sbt);
                        } catch (SAXSupportException e) {
                        }
                	} else if ("agg".equals(strName)) {
                		sbt = new WebMetricSubtotalImpl();
                		try {
                		   sbt.setImplementation((WebMetric)getObject(attrs));
                		   subtotals.add(sbt);
                        } catch (SAXSupportException e) {
                        }
                    } else if (depth == 2 && "sb".equals(strName)) {
                		sbt = new WebMetricSubtotalImpl();
                		sbt.setDefinition((WebMetric)getObject(attrs));
                		subtotals.add(sbt);
                    } else if (depth == 2 && "dm".equals(strName)) {
                        WebMetric met = (WebMetric)getObject(attrs);
                        // Overwrites the definition of the most recent subtotal, so a <dm> must
                        // come after a <tot>, <agg> or <sb>, or sbt is still null.
                        sbt.setDefinition(met);
                     }
                }

                protected void doEndElement(String uri, String strName, String qName) throws Exception
               {
                }
            }
        }
         
        private class LSFHandler extends AbstractHandler
        {
        	private WebFolder folder;
        	
            LSFHandler(SAXSupport s, WebFolder folder)
            {
                super(s);
                this.folder = folder;
            }

            protected void doStartElement(String uri, String strName, String qName, AttributesXt attrs) throws Exception
            {
             	// Only <item> elements at depth 2 are added; a failed lookup propagates as
             	// SAXSupportException and ends the parse.
             	if ( depth == 2 && "item".equals(strName)) {
            		 folder.add(getObject(attrs));
            	}
            }

            protected void doEndElement(String uri, String strName, String qName) throws Exception
            {
            }
        }

    }
    

}
