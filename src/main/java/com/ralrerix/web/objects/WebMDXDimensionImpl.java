package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * This class represents a Dimension.
 * 
 * 
 */

/*
 * </p>Dimension: <code>getSourceObject</code>, <code>isContainer</code>, <code>isPrunable</code>, <code>getParent</code>,<code>getchildUnits</code>
 * <br>
 */
class WebMDXDimensionImpl extends WebMDXDisplayUnitImpl {
	/**
	 * Placeholder attribute ID sent to the cube server when this dimension has no source object,
	 * which is the metrics dimension.
	 */
	private static final String NULL_GUID = "00000000000000000000000000000000";
	/**
	 * Kept as the parent returned by getParent; getChildUnits reads the dimension ID from its
	 * source object.
	 */
	private WebMDXCube cube;
	/**
	 * Null until the XDA response is parsed; the handler fills it, and isPopulated and
	 * clearChildUnits key off it.
	 */
	private WebDisplayUnitsImpl childUnits;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebMDXDimensionImpl";	

	/**
	 * Constructor. 
	 * 
	 * @param factory - A pointer to the Factory object.
	 * @param sourceObject - Pointer to the source object that created this object
	 * @param parent - The parent needed to link to
	 */
	public WebMDXDimensionImpl(WebObjectsFactory factory, WebObjectInfo sourceObject, WebMDXCube parent) {
		this(factory, parent);
		setSourceObject(sourceObject);
	}

	/**
	 * Constructor. Used when source object will be set later.
	 * 
	 * @param factory - A pointer to the Factory object.
	 * @param parent - The parent needed to link to
	 */
	public WebMDXDimensionImpl(WebObjectsFactory factory, WebMDXCube parent) {
		super(factory);
		this.cube = parent;
		// Dimensions always report themselves as containers, so addDetails with autoCalc set loads
		// their children.
		this.isContainer = true;
	}

	/*
	 * @see com.ralrerix.web.objects.WebDisplayUnit#getDisplayUnitType()
	 */
	public int getDisplayUnitType() {
		int rc = 1048586;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"getDisplayUnitType",
				"Property value",
				String.valueOf(rc));
		}
		return rc;
	}
	
	/*
	 * @see com.ralrerix.web.objects.WebMDXDisplayUnit#getParent()
	 */
	public WebMDXDisplayUnit getParent() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"getParent",
				"Property value",
				cube);
		}
		return cube;
	}
	
	/*
	 * @see com.ralrerix.web.objects.WebMDXDisplayUnit#isPrunable()
	 */
	public boolean isPrunable() {
		boolean result = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"isPrunable",
				"ENTRY");
		}
		try {
			// The metrics dimension (no source object) is never prunable.
			if (!isMetrics()) {
				// If there is only one child, the child's name matches this dimension's name
				// and the child is not an attribute, it's prunable
				WebDisplayUnits childUnits = getChildUnits(); 
				// Pruning applies only to exactly one child: a non-attribute whose name equals
				// this dimension's name.
				if (childUnits != null && childUnits.size() == 1) {
					WebMDXDisplayUnit child = (WebMDXDisplayUnit) childUnits.get(0);
					result = !(child instanceof WebMDXAttributeImpl) && child.getSourceObject().getName().equals(getSourceObject().getName());
				}
			}
		} catch (WebObjectsException e) {
			// return false if there is a problem looking for the child units
			result = false;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(
					Level.FINE,
					CLASSNAME,
					"isPrunable",
					"RETURN",
					String.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * Loads children lazily. The server response is parsed through WebOIAdaptor, whose handler
	 * assigns childUnits as a side effect, so the field read afterwards is what gets returned. It
	 * can still be null if the response contains no element that creates the collection. Server,
	 * IO and parse failures are rethrown as WebObjectsException.
	 */
	public WebDisplayUnits getChildUnits() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"getChildUnits",
				"ENTRY");
		}
		try {
			if (!isPopulated()) {
				try {
					String sessionID = factory.getIServerSession().getSessionID();
					// Needs the cube parent and its source object to be set, or this throws before
					// the request is made.
					String dimID = getParent().getSourceObject().getID();
					String attID = NULL_GUID;
					if (getSourceObject() != null) {
						attID = getSourceObject().getID();
					}
					String response = DSSXMLClassFactory.getServerSessionInstance().getMDXCubeServer()
							.GetMDXCubeObjects(sessionID, 1, 1, -1, 0, "", dimID, attID, "");
					WebOIAdaptor oiParser = new WebOIAdaptor(factory);
					oiParser.handleStandalone(response);
				} catch (MSTRWebAPIException e) {
					throw new WebObjectsException(e);
				} catch (IOException e) {
					throw new WebObjectsException(e);
				} catch (SAXException e) {
					throw new WebObjectsException(e);
				}
			}
			return childUnits;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(
					Level.FINE,
					CLASSNAME,
					"getChildUnits",
					"RETURN",
					childUnits);
			}
		}
	}

	private boolean isPopulated() {
		return (childUnits != null);
	}

	private boolean isMetrics() {
		return (getSourceObject() == null);
	}

	 /**
	  * Entry point for parsing XDA dimension XML supplied by an outer parser; children attach to
	  * this dimension.
	  */
	 void handleXDADimension(String localName, AttributesXt attributes, SAXSupport parser, WebObjectInfoImpl dependentContainer) {
		new XDADimensionHandler(parser, dependentContainer);
	}

	/**
	 * Minimal object-info type whose only job is to turn the "xcb" element into a dimension
	 * handler, so dependent objects resolve against this adaptor.
	 */
	private class WebOIAdaptor extends WebObjectInfoImpl {
		public WebOIAdaptor(WebObjectsFactory factory) {
			super(factory, 15);
		}

		void handleBody(SAXSupport parser, String localName, AttributesXt attributes) throws SAXException {
			if (localName.equals("xcb")) {
				new XDADimensionHandler(parser, this);
			}
		}
	} // private class WebOIAdaptor extends WebObjectInfoImpl

	/**
	 * Forces the next getChildUnits call to query the server again.
	 */
	void clearChildUnits() {
		childUnits = null;
	}
	/*
	 * 
	 * The following is the XDA XML that is passed in:
	 * 	<xcb>
	 * 		<dm rfd="X" ds="" b="">
	 * 			<xhr>
	 * 				<xh gn="" rfd="">
	 * 					<dmrfd>
	 * 					<dm>
	 * 					<xat fn="" di="" ipa=""/>   indicates whether the attribute is an interim attribute
	 * 					<at rfd=""/>
	 * 					<at rfd=""/>
	 * 				</xh>
	 * 			</xhr>
	 * 			<xmts>
	 * 				<xmt fn="" ipa="">
	 * 				<xmt fn="" ipa="">
	 * 			</xmts>
	 * 		</dm>
	 * 		<dimns>
	 * 			<at rfd="">
	 * 			<at rfd="">
	 * 		</dimns>
	 *  </xcb>
	 * 
	 * The following is the Metrics folder structure passed in:
	 *  <dnode b="" f="" rfd="" ds="">
	 *  	<dnode b="" f="" rfd="" ds="">
	 *  		<mt b="" rfd="" ds="">
	 *  		<mt b="" rfd="" ds="">
	 *  	</dnode>
	 *  	<dnode b="" f="" rfd="" ds="">
	 *  		<mt b="" rfd="" ds="">
	 *  		<mt b="" rfd="" ds="">
	 *  	</dnode>
	 *  </dnode>
	 */
	private class XDADimensionHandler extends AbstractHandler {
		private WebObjectInfoImpl dependentContainer;
		private WebMDXHierarchyImpl hier;
		/**
		 * Keys start at 1 and increase for each child added, in document order.
		 */
		private int nextKey = 1;
		/**
		 * Set once a metric or metric folder is added; it controls whether the unmapped folder is
		 * shown.
		 */
		private boolean metricsAdded = false;
		private WebMDXMetricFolderImpl compoundMetricsFolder;
		/**
		 * Holds the flag from the latest "xat" element and is applied to each following "at"
		 * element until the next "xat".
		 */
		private boolean ipa;

		XDADimensionHandler(SAXSupport parser, WebObjectInfoImpl dependentContainer) {
			super(parser);
			this.dependentContainer = dependentContainer;
		}

		protected void doStartElement(String nsURI, String leafLabel, String label, AttributesXt attrs) throws Exception {
			if (leafLabel.equals("xdahrs")) {
				// Replaces any earlier collection, because an "xdahrs" element starts a fresh
				// child list.
				childUnits = new WebDisplayUnitsImpl(factory); // this means the parent is a container
			} else if (leafLabel.equals("xmts") || leafLabel.equals(("xumts")) || leafLabel.equals(("dnodes"))) {
				// Create the collection only if needed, so metric sections that follow other
				// content keep the children already added.
				if (childUnits == null) {
					childUnits = new WebDisplayUnitsImpl(factory);
				}
				if (leafLabel.equals("xumts") && !attrs.getBoolValue("is_empty", false)) {
					// there is at least one metric in the unmapped folder, there will always be only one unmapped folder element
					// with all metrics flattened out under it
					this.compoundMetricsFolder =
						new WebMDXMetricFolderImpl(factory, WebMDXDimensionImpl.this, 1048590);
					compoundMetricsFolder.handleXml(leafLabel, attrs, parser, dependentContainer);
				}
			} else if (leafLabel.equals("dm")) {
				// Resolves the dimension by reference ID and makes it this unit's source object.
				WebDimension dim = (WebDimension) dependentContainer.getDependent(attrs.getValue("rfd"));
				setSourceObject(dim);
			} else if (leafLabel.equals("mt")) {
				WebMDXMetricImpl metric = new WebMDXMetricImpl(factory, dependentContainer.getDependent(attrs.getValue("rfd")), WebMDXDimensionImpl.this);
				// Assumes an earlier "xmts", "xumts", "dnodes" or "xdahrs" element created
				// childUnits.
				childUnits.addInternal(metric, nextKey++);
				metricsAdded = true;
			} else if (leafLabel.equals("dnode")) {
				// the next dnode we hit represents a folder, so kick off a metric folder handler
				WebMDXMetricFolderImpl metricFolder = new WebMDXMetricFolderImpl(factory, WebMDXDimensionImpl.this);
				metricFolder.handleXml(leafLabel, attrs, parser, dependentContainer);
				childUnits.addInternal(metricFolder, nextKey++);
				metricsAdded = true;
			} else if (leafLabel.equals("xhr")) {
				hier = new WebMDXHierarchyImpl(factory, WebMDXDimensionImpl.this);
				// The hierarchy parses its own subtree and is added only when "xhr" closes, so it
				// keeps its place in document order.
				hier.handleXDAHierarchy(leafLabel, attrs, parser, dependentContainer);
			} else if ("xat".equals(leafLabel)) { 
				// Read this because the interim attribute flag isnt reported by os but is needed by web palette.
				// This will get saved as a member field and applied as we enumerate the attributes.
				ipa = attrs.getBoolValue("ipa",false);
			} else if ("at".equals(leafLabel)) {
				// The referenced dependent must be an attribute, or the cast fails.
				WebAttributeImpl att = (WebAttributeImpl) dependentContainer.getDependent(attrs.getStrValue("rfd"));
				// Set the boolean flag that indicates the attribute is an interim attribute.
				att.setProjectAttribute(ipa);
				WebMDXAttributeImpl dimatt = new WebMDXAttributeImpl(factory, att, WebMDXDimensionImpl.this);
				childUnits.addInternal(dimatt, nextKey++);
			}
		}

		protected void doEndElement(String nsURI, String leafLabel, String label) throws Exception {
			if ("xhr".equals(leafLabel)) {
				if (hier != null) {
					childUnits.addInternal(hier, nextKey++);
					hier = null;
				}
			}
			if ("xumts".equals(leafLabel)) {  // unmapped metric folder closing
				if (compoundMetricsFolder != null) {
					// the compound metrics folder is shown if other metrics were added, hidden otherwise
					childUnits.addInternal(compoundMetricsFolder, nextKey++, (metricsAdded)?1:-1);
				}
			}
		}
	} // private class XDADimensionHandler extends AbstractHandler

	/**
	 * Looks only at the first child, and expects childUnits to be populated and non-empty, or it
	 * throws. It returns that child only when its type marks it as the compound metrics folder.
	 */
	WebMDXDisplayUnit getCompoundMetrics() {
		WebMDXDisplayUnit rc; 
		WebMDXDisplayUnit temp = (WebMDXDisplayUnit)childUnits.get(0);
		if (temp.getDisplayUnitType() == 1048590) {
			rc = temp;
		} else {
			rc = null;
		}
		
		return rc;
	}
	
	public String getDisplayName() {
		if(isMetrics()) {
			// The metrics dimension has no source object, so its display name comes from a
			// localized message instead.
			return ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), -2147483237);
		} else {
			return super.getDisplayName();
		}
	}

}
