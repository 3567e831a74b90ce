/*
 * Holds the ordered page-header elements of a report grid and fills them from a streamed XML
 * response through an inner SAX handler. A caller passes the opening "ph" element to doStart. The
 * handler then creates one header per depth-1 "h" element, collects the display text from "fv"
 * elements, and recurses into a fresh child container for each nested "ph". When the container's
 * end tag arrives, the first and last headers are flagged. Each nesting level reads the page-title
 * cache entry one position deeper than its parent.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Debug;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * WebPageHeadersImpl contains one or more WebHeader objects.
 */
class WebPageHeadersImpl implements WebHeaders
{

    WebReportGridFactory gridFactory;
    private GridPageHeaderElementsHandler handler = null;
    private List<WebHeader> headerElements;
    private WebHeaderImpl parent; //Hierarchical Parent
	/**
	 * Index of this container within its own container, set by the owner through
	 * setPositionInContainer.
	 */
	private int _positionInContainer;
    /**
     * Index into the factory's page-title cache used for headers of this level; nested containers
     * use their parent's value plus one.
     */
    private int titleCachePosition;

    WebPageHeadersImpl(WebReportGridFactory gridFactory)
    {
        this.gridFactory   = gridFactory;
        this.headerElements = new ArrayList();
    }

    public int getPositionInContainer()
    {
		return _positionInContainer;
    }

	void setPositionInContainer(int posInContainer)
	{
		_positionInContainer = posInContainer;
	}
    
    public int size()
    {
        return headerElements.size();
    }

    public WebHeader get(int index)
    {
        return headerElements.get(index);
    }

    public Enumeration elements()
    {
        return Collections.enumeration(headerElements);
    }

    public boolean isEmpty()
    {
        return headerElements.isEmpty();
    }

    public WebRow getGridRow()
    {
        // Page headers are not collections of rows of an axis
        return null; 
    }

    /**
     * Scans from the last element backwards, so if several headers are marked current, the one
     * with the highest index wins. On an empty list the loop never runs and the method returns
     * null.
     */
    public WebHeader getCurrentElement()
    {
        WebHeaderImpl hdr = null;
        int index = headerElements.size() -1;
        for (; index >= 0; index--)
        {
            hdr = (WebHeaderImpl)headerElements.get(index);
            if (hdr.isCurrentElement())
                return hdr;
        }
        // No current element found: the first header becomes the current one
        if (hdr != null)
            hdr.setIsCurrentElement(true);
        return hdr;
    }
    
    /**
     * Returns the index of the current element Header, -1 for no current element Headers.
     **/
    public int getCurrentElementIndex()
    {
    	WebHeaderImpl hdr = null;
        int index = headerElements.size() -1;
        for (; index >= 0; index--)
        {
            hdr = (WebHeaderImpl)headerElements.get(index);
            if (hdr.isCurrentElement())
                return index;
        }
        if (hdr != null)
        {
            hdr.setIsCurrentElement(true);
            return 0;
        }
        else
        {
        	return -1;
        }
    }
    

    /**
     * Adds a header to this PageHeaderElements instance.
     * 
     * @param header
     */
    void add(WebHeaderImpl header) 
    {    	
		// Headers inherit this container's parent at insertion time, so setParent must be called
		// before any add for the parent to reach them.
		header.setParent(this.getParent());

        int size = headerElements.size();
        headerElements.add(header);
        // The position is the list size before insertion: with three headers already present, the
        // new one gets position 3.
        header.setPositionInContainer(size);
    }



    WebHeaderImpl getFirst()
    {
        if(!headerElements.isEmpty())
            return (WebHeaderImpl) headerElements.get(0);
        else
            return null;
    }



    WebHeaderImpl getLast()
    {
        if(!headerElements.isEmpty())
            return (WebHeaderImpl) headerElements.get(headerElements.size() - 1);
        else
            return null;
    }

	WebHeaderImpl getParent() 
	{
		return parent;
	}
	
	void setParent(WebHeader parent)
	{
		this.parent = (WebHeaderImpl)parent;
	}
    
    void setTitleCachePosition(int pos) {
        this.titleCachePosition = pos;
    }

    int getTitleCachePosition() {
        return this.titleCachePosition;
    }

    /**
     * The first call only constructs the handler around the parser. Later calls reuse that handler
     * and push it back onto the parser, so state such as the buffer survives between activations.
     */
    private void activateHandler(SAXSupport handler)
    {
        if(this.handler == null)
            this.handler = new GridPageHeaderElementsHandler(handler);
        else
            handler.pushContentHandler(this.handler);
    }

    void doStart(SAXSupport handler, String localName, AttributesXt attributes) throws Exception
    {
        activateHandler(handler);
        // The opening element has already been read by the caller, so it is replayed into the
        // handler directly.
        this.handler.doStartElement(null, localName, null, attributes);
    }
    
    /**
     * returns list of the real contents of this WebHeaderImpl
     * @return the list of header elements
     */
    List getHeaderElements()
    {
    	return headerElements;
    }

    /**
     * Turns SAX events under a "ph" element into WebHeaderImpl objects added to the enclosing
     * container, using the depth tracked by AbstractHandler to tell container, header and
     * header-child elements apart.
     */
    private class GridPageHeaderElementsHandler extends AbstractHandler
    {
        boolean  parseChars = false;
        PageHeaderState pstate;
        StringBuffer buffer;
        /**
         * The trim preference is read from the session once, when the handler is built, and
         * applies to every "fv" text parsed afterwards.
         */
        boolean blnTrimCellPref = ((WebIServerSessionImpl)gridFactory.getWebObjectsFactory().getIServerSession()).getTrimReportCellPreference();

        
        public GridPageHeaderElementsHandler(SAXSupport parser)
        {
            super(parser);
            pstate       = new PageHeaderState();
            buffer       = new StringBuffer();
        }

        protected void doStartElement(String nsUri, String localName, String qName, AttributesXt attrs) throws Exception
        {
        	if(Debug.webReport.isLoggable(Level.INFO))
				Debug.webReport.log(Level.INFO, "*** page.elements.start " + localName + " " + depth);
			
            switch(depth)
            {
				case 1:
					// Each "h" element yields a new header that becomes pstate's current header,
					// which the depth-2 cases below then modify.
					if(localName.equals("h"))
					{
						// page header
					   	WebHeaderImpl hdr = pstate.createPageHeader(localName, attrs);
					   	add(hdr);
					}
					else if(localName.equals("t"))
					{
						WebReportGrid grid = gridFactory.getWebReportGrid();
						WebGridTitlesImpl titles = (WebGridTitlesImpl)grid.getPageTitles();
						// Titles are parsed from this stream only when they are not produced by
						// layout; otherwise the "t" element is ignored.
						if (!titles.isTitleByLayout())
						{
							titles.doStart(parser, localName, attrs);
						}

					}
					break;
				case 2:
					// This is the header created by the most recent depth-1 "h", so "fv" and "ph"
					// children attach to their enclosing header.
					WebHeaderImpl hdr = pstate.getHeader();
					if(localName.equals("fv"))
					{ 
						hdr.setSemantics(attrs.getIntValue("sm"));
                        hdr.setCssClassInternal(attrs.getStrValue("class", null));
						// Character collection stays on until the matching "fv" end tag, so text
						// split across several characters calls is concatenated.
						parseChars = true;
					}
					else if (localName.equals("ph"))
					{
						// Child header elements
						WebPageHeadersImpl children = gridFactory.createPageHeaderElements();
                        children.setParent(hdr);
                        // The child level reads the next title-cache entry: with this container at
                        // position 2, the child uses position 3.
                        children.setTitleCachePosition(getTitleCachePosition() + 1);
						hdr.setChildren(children);
						// The child container activates its own handler, which takes over events
						// for the nested "ph" subtree.
						children.doStart(parser, localName, attrs);
					}
					break; 
            }
        }
		
        /** 
         * Handler for XML character data.
         * We collect all the character data in our 'buffer'.
         */
        public void characters(char ch[], int start, int length) 
        {
            // Text outside "fv" elements is dropped, so whitespace between tags never reaches a
            // display name.
            if(parseChars)
                buffer.append(ch, start, length);
        }

        protected void doEndElement(String nsUri, String localName, String qName)
        {
            if(Debug.webReport.isLoggable(Level.INFO))
                Debug.webReport.log(Level.INFO, "*** page.elements.end " + localName + " " + depth);
			
            switch(depth)
            {
				case 0: // The Header end tag
		            
					// When there is only one header, first and last are the same object and it
					// receives both flags.
					if( localName.equals("ph") 
						&& !WebPageHeadersImpl.this.getHeaderElements().isEmpty())
					{
	                    
						WebHeaderImpl first = WebPageHeadersImpl.this.getFirst();
						WebHeaderImpl last = WebPageHeadersImpl.this.getLast();
	                        
						// Set flags on first header element 
						first.setIsFirst();

						// Set flags on last header element 
						last.setIsLast();
	        		}
					break;

				case 2: // inside elements tag of an element
					if(localName.equals("fv"))
					{
						try{
							String displayName=(blnTrimCellPref)?WebUtils.trimDisplayName(buffer.toString()):(buffer.toString());
							pstate.getHeader().setDisplayName(displayName);
							// Clearing the buffer keeps one header's text from being prefixed to
							// the next header's display name.
							buffer.setLength(0);
							parseChars = false;
						}
						catch(NullPointerException e){
							e.printStackTrace();
						}
					}

					break;
				default:
					break;
            }
        }

        /**
         * Tracks the header currently being built and owns the steps that turn an "h" element's
         * attributes into a configured WebHeaderImpl.
         */
        private class PageHeaderState 
        {
            //The name of this class (for use in logging)
            private static final String CLASSNAME = "com.ralrerix.web.objects.WebPageHeadersImpl$GridPageHeaderElementsHandler$PageHeaderState";

            // The current he being worked on     
            private WebHeaderImpl he;

            public PageHeaderState(){}
			
			
            /**
             * Wraps factory failures in SAXException so they abort parsing. Unit index, current
             * flag and mix fall back to 0, 0 and 1 when their attributes are absent. Other integer
             * attributes are read without defaults. A "cet" value of exactly 1 is the only one
             * that marks the header current.
             */
            public WebHeaderImpl createPageHeader(String localName, Attributes attrs) 
            	throws SAXException
            {
                try{
                	// WebHeaderImpl.setUnitIndex will be set after the WebHeader 
                	// has been created by createPageHeaderElement in WebReportGridFactory.
                	TitleInfo tinfo = getTitleInfo();
                	
                    he = gridFactory.createPageHeaderElement(localName, attrs,tinfo);
    				
                } catch (WebObjectsException e) {
                	throw new org.xml.sax.SAXException(e);
                }
                
                // Metric headers register this container as the grid's metric page headers; a
                // later metric container in the same stream replaces the earlier one.
                if (he.getHeaderType() == EnumWebHeaderType.WebHeaderMetric){
                	((WebGridPageHeadersImpl)gridFactory.getWebReportGrid().getPageHeaders()).setMetricPageHeaders(WebPageHeadersImpl.this);
                }
				
                he.setUnitIndex(SAXSupport.getIntAttribute(localName, attrs, "ui", 0));
                he.setDepth(SAXSupport.getIntAttribute(localName, attrs, "dpt"));
		        he.setOrdinal(SAXSupport.getIntAttribute(localName, attrs, "o"));
                he.setRowSpan(SAXSupport.getIntAttribute(localName, attrs, "rs"));
                he.setColSpan(SAXSupport.getIntAttribute(localName, attrs, "csp"));
				he.setIsDerivedElement(SAXSupport.getBoolAttribute(attrs, "idet", false));
                if (SAXSupport.getIntAttribute(localName, attrs, "cet", 0) == 1)
                	he.setIsCurrentElement(true);
                
                //set mix value for metric header
                he.setMix(SAXSupport.getIntAttribute(localName, attrs, "mix", 1));
                
                //save the metric index for drill navigation
                if(he.getHeaderType() == EnumWebHeaderType.WebHeaderMetric){
                	// Failure to record the metric index mapping is logged as a warning and does
                	// not stop header creation.
                	try{
                		gridFactory.getWebReportGrid().saveMetricIndexMapping(
								SAXSupport.getStrAttribute(localName, attrs, "mix"),  
								((WebMetricHeader)he).getWebMetric());
                		
                	}catch(Exception e){
                		Log.logger.logp(Level.WARNING, CLASSNAME, "createPageHeader", "Could not store metric index mapping for drill paths",e);
                	} 
                }
				
                
                // Set this as the container of this header.
                he.setContainer(WebPageHeadersImpl.this);
		        
                return he;
            }
			
    		/**
    		 * Returns null when the cache is empty, so headers are then created without title
    		 * information.
    		 */
    		private TitleInfo getTitleInfo() 
    		{
    			TitleInfo tinfo;
				// If the TitleCache is populated
    			if(!gridFactory.getPageTitleCache().isEmpty())
    			{
    				tinfo = gridFactory.getPageTitleCache()
    					.get(getTitleCachePosition());
    			}
    			else
    			{
    				tinfo = null;
    			}
    			return tinfo;
    		}

            
            public WebHeaderImpl getHeader() 
            {
                return he;
            }  
  
        }//END NESTED CLASS PageHeaderState

    }//END NESTED CLASS GridPageHeaderElementsHandler

}
