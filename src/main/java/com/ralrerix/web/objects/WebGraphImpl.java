package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.IContentConsumer;

import org.xml.sax.Attributes;

/**
 * WebGraphImpl. 
 * Graph data object for reports and documents. WebGraphImpl objects
 * are owned by a result set instance.
 *
 */
class WebGraphImpl extends WebViewGraphImpl
{
	private static final String CLASSNAME = WebGraphImpl.class.getName();
	
	int graphSliceIdentifier;
	
  	/*
  	 * This will hold the viewGraph from which if any the properties will 
  	 * be retrieved
  	 */
  	WebViewGraphImpl viewGraph;

	// Data cache
	private byte[] graphDataCache;

	/**
	 * Data graph for a report or document; an optional view graph supplies the properties and is
	 * told about this object.
	 */
	private WebGraphImpl(WebObjectsFactory factory,
				  		WebResultSetInstanceImpl resultSet, int graphSliceIdentifier,  WebViewGraphImpl webViewGraph, String templateKey)
	{
		super(factory, resultSet, templateKey);
		this.graphSliceIdentifier = graphSliceIdentifier;
		this.viewGraph  = webViewGraph;
		if ( viewGraph != null )
		{
			// Linking one data graph to another is rejected, so viewGraph is always a plain view
			// graph.
			if ( viewGraph instanceof WebGraphImpl ) 
				throw new IllegalArgumentException("Only View Graphs can be linked");
			viewGraph.addGraphDataObject( this );
		}
		graphDataCache = null;
	}
	
	static WebGraphImpl getInstanceForReport(WebObjectsFactory factory, WebReportInstanceImpl resultSet) 
	{
		// Report graphs are not sliced, so -1 is passed as the slice identifier, along with no
		// view graph and no template key.
		return new WebGraphImpl(factory, resultSet, -1, null, null);
	}
	
	/**
	 * The Graph Slice Identifier is a unique identifier the IServer uses to
	 * get corresponding slice data from the result set.
	 */
	static WebGraphImpl getInstanceForRW(WebObjectsFactory factory, RWInstanceImpl resultSet, WebViewGraphImpl webViewGraph, int graphSliceIdentifier) 
	{
		if(webViewGraph == null)
			throw new IllegalArgumentException("Definition graph cannot be null");
		// The template key comes from the view graph, so both refer to the same template.
		return new WebGraphImpl(factory, resultSet, graphSliceIdentifier, webViewGraph, webViewGraph.getTemplateKey());
	}

    /**
     * Gets the graph image data as a byte array.
     * <p>
     * This is a utility method.  You don't need to call it
	 * unless you need to work with the raw graph data directly. 
     *
     * @return A <CODE>byte</CODE> array that containes the version of the chart
     * 	as an image file. The image is the same type reported by the 
     *	Web Chart's <CODE>getImageType</CODE> method.
     * @throws WebObjectsException if the image can not be generated
     */
	public byte[] getData() throws WebObjectsException
	{
		Object result = null;
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "getData");
			}
			// The image is fetched once and reused until flushGraphDataCache clears it after a
			// property change.
			if ( graphDataCache == null )
			{
				graphDataCache = populateDataCache();
			}
			return graphDataCache;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				// result is never assigned, so the exit log always records null.
				Log.logger.exiting(CLASSNAME, "getData", result);
			}
		}
	}

	/**
	 * Streams to the consumer on every call, without reading or filling graphDataCache.
	 */
	public void getData(IContentConsumer oc) throws WebObjectsException
	{
		try
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(CLASSNAME, "getData");
			}
			// Sliced graphs support
			resultSet.getGraphData(getImageType(), getGraphPropertiesXML(), templateKey, graphSliceIdentifier, oc);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "getData");
			}
		}
	}

	public void saveToDisk(String filePath) throws WebObjectsException
	{
		// Sliced graphs support
		resultSet.saveToDisk(filePath, graphDataCache, getImageType(), getGraphPropertiesXML(), templateKey, graphSliceIdentifier);
	}

  /**
   * Creates a copy of this graph sharing the same result set and view graph.
   */
	protected Object clone()
	{
		// The copy gets an empty cache and registers itself with the same view graph.
		WebGraphImpl wGraph = new WebGraphImpl(factory, resultSet, graphSliceIdentifier, viewGraph, viewGraph != null ? viewGraph.getTemplateKey() : null);
		this.copyTo(wGraph);
		return wGraph;
	}

	/**
	 * Internal method to set owner result set
	 *
	 * @param ownerrs owning result set
	 */
	void setOwnerInstance(WebResultSetInstanceImpl ownerrs)
	{
		resultSet = ownerrs;
	}

	/**
	 * Asks the owning result set for the graph image data.
	 *
	 * @return the graph image data
	 * @throws WebObjectsException if the image can't be generated
	 */
	protected byte[] populateDataCache( )
								  throws WebObjectsException
	{
		return resultSet.getGraphData(getImageType(), getGraphPropertiesXML(), templateKey, graphSliceIdentifier);
	}

	/**
	 * @see com.ralrerix.web.objects.WebViewGraphImpl#getGraphProperties()
	 */
	public WebGraphProperties getGraphProperties() throws WebObjectsException
	{
		return getGraphProperties(false);
	}
	
	/*
	 * This method first checks the local view graph instance...
	 * if this is null it just call the same method in super class
	 */
	public WebGraphProperties getGraphProperties(boolean cloneCopy) throws WebObjectsException
	{
		// Properties come from the linked view graph when there is one, so changes made here are
		// shared with that view graph.
		if(viewGraph != null)
			return viewGraph.getGraphProperties(cloneCopy);
		else
			return super.getGraphProperties(cloneCopy);
	}
	
	/**
	 * Clear graph data cache after a property change
	 */
	void flushGraphDataCache()
	{
		graphDataCache = null;
	}
	
	// helper methods for working with sliced graphs
	int getSlicedWindowID()
	{
		return graphSliceIdentifier;
	}
		
	void setSlicedWindowID(int identifier)
	{
		graphSliceIdentifier = identifier;
	}
	
	/*
	 * This method checks the local view graph and.. if this is null . it calls super's method
	 * @see com.ralrerix.web.objects.WebViewGraphImpl#handleGPP(com.ralrerix.utils.xml.SAXSupport, org.xml.sax.Attributes, boolean)
	 */
	void handleGPP(SAXSupport sax, Attributes atts, boolean isSliced) throws SAXSupportException {
		if(viewGraph != null)
			viewGraph.handleGPP(sax, atts, isSliced);
		else
			super.handleGPP(sax, atts, isSliced);
	}

	/**
	 * Handle property change by flushing the graph data cache. 
	 */
	void onChangeProperty(int ownerID, int propertyID)
	{
		// Any property change drops the cached image, so the next getData call fetches it again.
		flushGraphDataCache();
	}
}
