/*
 * An MDX cube display unit that loads its dimensions from the cube server only when they are first
 * needed. populate sends a GetMDXCubeObjects request with the session ID, the source table ID and
 * optional dimension and hierarchy filters, then parses the reply. WebOIAdaptor passes the xcb
 * element to handleXDACube, and the CubeHandler it creates builds childUnits from the xdms and xdm
 * elements. childUnits being null means nothing is loaded yet. The filtered lookups (getDimension,
 * getMetricFolder, populateSingleHierarchy) read the first child and then set childUnits back to
 * null, so a later getChildUnits loads the full cube again.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;

import org.xml.sax.SAXException;

class WebMDXCubeImpl extends WebMDXDisplayUnitImpl implements WebMDXCube {

	/**
	 * Null until a fetch; each filtered lookup that fetches sets it back to null once its result
	 * is taken.
	 */
	private WebDisplayUnitsImpl childUnits;

	private String cubeType;

	private String technicalName;

	/**
	 * Sent as the dimension ID when no dimension is given, and as the hierarchy ID when
	 * getMetricFolder gets an empty path.
	 */
	private static final String NULL_GUID = "00000000000000000000000000000000";

	private static final String CLASSNAME =
		"com.ralrerix.web.objects.WebMDXCubeImpl";

	/**
	 * Used to store the extraInfo for WebTable which is the source object.
     * This information will be used while making the xml request to the server.
	 */
	private int tableExtraInfo = 0;

	/**
	 * The table becomes the source object whose ID is sent by populate, and extraInfo is what
	 * getExtendableParameter writes into gtei.
	 */
	public WebMDXCubeImpl(WebObjectsFactory f, WebTable table, int extraInfo) {
		this(f);
		setSourceObject(table);
		tableExtraInfo = extraInfo;
	}

	public WebMDXCubeImpl(WebObjectsFactory f) {
		super(f);
		this.childUnits = null;
		this.cubeType = null;
		this.technicalName = null;
	    super.isContainer = true;
		super.isPrunable = false;
	}

	/**
	 * Evaluate and return the children of this display unit.
	 *
	 * @return WebDisplayUnits in this container
	 */
	public WebDisplayUnits getChildUnits() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getChildUnits", "ENTRY");
		}

		try {
			// Empty dimension and hierarchy IDs with a null path ask for the whole cube; it is
			// fetched once and cached until a filtered lookup clears it.
			if (!isPopulated())
				populate("","",null);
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
		return childUnits;
	}

	private boolean isPopulated() {
		return childUnits != null;
	}

	/**
	 * Whether this display unit is a container.
	 * 
	 * @return true if this display unit is a container, otherwise false.
	 */
	public boolean isContainer() {
		boolean p = true;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isContainer", "Property value", String.valueOf(p));
		}
		return p;
	}

	/**
	 * Whether this display unit is prunable.
	 * 
	 * @return true if this display unit is prunable, otherwise false.
	 */
	public boolean isPrunable(){
		boolean p = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isPrunable", "Property value", String.valueOf(p));
		}
		return p;
	}

	/**
	 * Display unit type.
	 *
	 * @return the display unit type value
	 */
	public int getDisplayUnitType() {
		int t = 1048585;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayUnitType", "Property value", String.valueOf(t));
		}
		return t;
	}

	/**
	 * Get cube type.
	 *
	 * @return cube type
	 */
	public String getCubeType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getCubeType", "Property value", String.valueOf(cubeType));
		}
		return cubeType;
	}

	/**
	 * Determine if this is a query cube.
	 *
	 * @return true if this is a query cube.
	 */
	public boolean isQueryCube() {
		// cubeType comes from the cbty attribute, or "" when that is missing; an exact,
		// case-sensitive match is needed.
		boolean p = "QUERY CUBE".equals(cubeType);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isQueryCube", "Property value", String.valueOf(p));
		}
		return p;
	}
	
	/**
	 * Get the cube table associated with this cube.
	 *
	 * @return cube table
	 */
	public WebTable getTable() {
		WebTable table = (WebTable) getSourceObject();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTable", "Property value", table);
		}
		return table;
	}
	
	/**
	 * The cube has no parent.
	 *
	 * @return null
	 */
	public WebMDXDisplayUnit getParent() {
		return null;
	}

	void setCubeType(String type) {
		cubeType = type;
	}

	void setTechnicalName(String tn) {
		technicalName = tn;
	}

	private void populate(String dimensionID, String hierarchyID, String displayPath)
		throws WebObjectsException {
		try {
			// The reply is parsed before this method returns; childUnits is assigned only if the
			// reply holds an xdms element.
			String response = DSSXMLClassFactory.getServerSessionInstance().getMDXCubeServer().GetMDXCubeObjects(
					factory.getIServerSession().getSessionID(),
					1,
					1,
					-1,
					0,
					getExtendableParameter(displayPath),
					getSourceObject().getID(),
					dimensionID,
					hierarchyID);
			new WebOIAdaptor(factory).handleStandalone(response);
		} catch (MSTRWebAPIException e) {
			// Each checked failure from the call or the parse is wrapped, so callers only handle
			// WebObjectsException.
			throw new WebObjectsException(e);
		} catch (IOException e) {
			throw new WebObjectsException(e);
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Lets populate use the standard object-info parsing while passing only the cube element on;
	 * it also serves as the container that resolves rfd references during the parse.
	 */
	private class WebOIAdaptor extends WebObjectInfoImpl {

		public WebOIAdaptor(WebObjectsFactory f) {
			super(f, EnumDSSXMLObjectTypes.DssXmlTypeDBRole);
		}

		void handleBody(SAXSupport s, String e, AttributesXt a)
			throws SAXException {
			if (e.equals("xcb")) {
				handleXDACube(e, a, s, this);
			}
		}
	}

	void handleXDACube(
		String elementName,
		AttributesXt attr,
		SAXSupport parser,
		WebObjectInfoImpl oi) {
		// Missing attributes become "" rather than null.
		setCubeType(attr.getStrValue("cbty",""));
		setTechnicalName(attr.getStrValue("tn",""));
		// The handler is not stored; it is given the parser so the elements under xcb reach its
		// doStartElement and doEndElement.
		new CubeHandler(parser, oi);
	}

	private class CubeHandler extends AbstractHandler {

		private WebMDXDimensionImpl mdxDimension;
		private WebObjectInfoImpl dependentContainer;
		/**
		 * Keys for dimensions as they finish: the first xdm gets 1, the second 2, and so on.
		 */
		private int nextKey;

		CubeHandler(SAXSupport s, WebObjectInfoImpl oi) {
			super(s);
			dependentContainer = oi;
			nextKey = 1;
		}

		protected void doStartElement(
			String namespaceURI,
			String name,
			String qName,
			AttributesXt attributes)
			throws Exception {


			// The table referenced by rfd replaces the source object, so getTable returns the
			// table named in the reply.
			if ("tb".equals(name)) {
				WebTable table =
					(WebTable) dependentContainer.getDependent(
						attributes.getValue("rfd"));
				setSourceObject(table);
			}

			// An xdm relies on an earlier xdms having created childUnits, since its end tag adds
			// to that list.
			if (name.equals("xdms")) {
				childUnits = new WebDisplayUnitsImpl(factory);
			} else if (name.equals("xdm")) {
				mdxDimension = new WebMDXDimensionImpl(factory, WebMDXCubeImpl.this);
				mdxDimension.handleXDADimension(
					name,
					attributes,
					parser,
					dependentContainer);
			}
		}

		protected void doEndElement(String namespaceURI, String name, String qName)
			throws Exception {
			// Clearing mdxDimension stops a later xdm end tag from adding the same dimension
			// twice.
			if (name.equals("xdm") && mdxDimension != null) {
				childUnits.addInternal(mdxDimension, nextKey ++);
				mdxDimension = null;
			}
		}
	}

	/**
	 * If already loaded, the cached list is searched, and a null dimension matches the unit whose
	 * source object is null. Otherwise only that dimension is fetched and the first child is
	 * returned, which needs the reply to hold at least one.
	 */
	WebMDXDisplayUnit getDimension(WebDimension dimension)
		throws WebObjectsException {
		if (childUnits != null) {
			for (int i = 0; i < childUnits.size(); i++) {
				WebMDXDisplayUnit dim =
					(WebMDXDisplayUnit) childUnits.get(i);
				if ((dimension == null
					&& dim.getSourceObject() == null)
					|| (dimension != null
						&& dimension.equals(dim.getSourceObject())))
					return dim;
			}
			return null;
		}

		populate(dimension!=null?dimension.getID():NULL_GUID, "", null);
		WebMDXDisplayUnit dim = (WebMDXDisplayUnit) childUnits.get(0);
		// Clears the filtered result so the cube does not look fully loaded.
		childUnits = null;
		return dim;
	}

	WebMDXDisplayUnit getMetricFolder(String path) throws WebObjectsException {
		
		// An empty path uses NULL_GUID as the hierarchy ID; a non-empty path sends "" and passes
		// the path as display_path.
		String hierarchyID = StringUtils.isEmpty(path) ? NULL_GUID : "";
		
		populate(NULL_GUID, hierarchyID, path);
		WebMDXDisplayUnit folder = null;
		WebMDXDisplayUnit dimension = (WebMDXDisplayUnit) childUnits.get(0);
		
		String currentPath = "";
		
		// walk down the first child of each level until the path matches
		WebDisplayUnits children = dimension.getChildUnits();
		// Only the first child at each level is checked, and path components are joined with no
		// separator. For example, path "XY" with components "X" then "Y" fails at "X", goes down
		// one level, and matches at "XY". Returns null when the tree ends first.
		while (children != null && children.size() != 0) {
			WebMDXDisplayUnit child = (WebMDXDisplayUnit) children.get(0);
			if (StringUtils.isEmpty(path)) {
				folder = child;
				break;
			}else {
				currentPath += child.getPathComponent();
				if (path.equals(currentPath)) {
					folder = child;
					break;
				}
			}
			children = child.getChildUnits();
		}

		childUnits = null;
		return folder;		
	}

	WebMDXDisplayUnit populateSingleHierarchy(WebDimension dimension)
			throws WebObjectsException {
	    // Reset first so the reply's xdms builds a fresh list holding only this dimension.
	    childUnits = null;
		populate("", dimension.getID(), null);
		WebMDXDimensionImpl dimensionImpl = (WebMDXDimensionImpl) childUnits.get(0);
		// Takes the first hierarchy of the first dimension; afterwards the dimension's children
		// and the cube's children are cleared, so neither keeps this filtered result.
		WebMDXHierarchyImpl hierarchy = (WebMDXHierarchyImpl)dimensionImpl.getChildUnits().get(0);
		dimensionImpl.clearChildUnits();
        childUnits = null;
        return hierarchy;
	}

	public String getTechnicalName() {
		return technicalName;
	}

	/**
	 * Returns "" unless the source object is a table. For a table with extraInfo 5 and path "p",
	 * it builds extendable_parameter holding gtei with text 5 and a display_path value "p";
	 * display_path is left out when the path is empty.
	 */
	String getExtendableParameter(String path) {
		String resultBuffer = "";
		if(getSourceObject()!=null && getSourceObject().getType() == EnumDSSXMLObjectTypes.DssXmlTypeTable) {
			// construct extendableParameter xml
			XMLBuilder builder = new XMLBuilder();
			builder.addChild("extendable_parameter");
			builder.addChild("gtei");
			builder.addText(String.valueOf(tableExtraInfo));
			builder.closeElement();
			if(StringUtils.isNotEmpty(path)){
				builder.addValueTag("display_path", path);
			}
			builder.closeAll();
	        resultBuffer = builder.toString();
		}
		return resultBuffer;
	}

}
