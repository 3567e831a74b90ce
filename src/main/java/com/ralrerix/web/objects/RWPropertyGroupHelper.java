/*
 * Holds a document's property group in the OBJECT_TYPE slot of the inherited property-group list.
 * The group is filled either from XML inside a parsed stream or, on demand, from the document
 * server. populateProps merges the requested property names into the filter. Only if the stored
 * group does not satisfy that filter does it build an extendable-parameter request, fetch XML and
 * parse each "rwtp" element into the group. The SAX handlers share PgHandler, which builds
 * property sets from the server's definition group and applies the parsed values.
 * handleDocumentPropertiesStart must run before handleDocumentPropertiesEnd, because the end step
 * processes the docPg buffer the start step creates and then clears it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class RWPropertyGroupHelper extends WebPropertyGroupList {
	/**
	 * Index of the slot in the inherited per-object arrays that every method of this helper reads
	 * or writes.
	 */
	static final int OBJECT_TYPE = 4;

	public RWPropertyGroupHelper(WebObjectsFactory factory) {
		super(factory);
	}

	public RWPropertyGroupHelper(WebObjectsFactory factory,
			WebReportPropertyGroupImpl propertyGroup) {
		super(factory);
		// Writes straight into the slot instead of going through setPropertyGroup.
		this.propertyGroup[OBJECT_TYPE] = propertyGroup;
	}

	void setPropertyGroup(WebReportPropertyGroupImpl propertyGroup) {
		super.setPropertyGroup(propertyGroup, OBJECT_TYPE);
	}

	WebReportPropertyGroupImpl getPropertyGroup(String nodeKey, String extParams, int packet,
			String[] filter) throws WebObjectsException {
		// May trigger a server round-trip before the slot is read.
		populateProps(nodeKey, extParams, packet, filter);
		return super.getPropertyGroup(OBJECT_TYPE);
	}

	WebReportPropertyGroupImpl getPropertyGroup() {
		return super.getPropertyGroup(OBJECT_TYPE);
	}

	SimpleList getFilter() {
		return super.getFilter(OBJECT_TYPE);
	}

	void generateDelta(WebXMLBuilder parentXMLDoc) {
		super.generateDelta(parentXMLDoc, getNewPropertyGroupBuilder(), true, false);
	}
	
	void generateDocPropertiesDelta(WebXMLBuilder parentXMLDoc) {
		// Uses a builder whose callbacks all return empty strings, so no rw_property_group or
		// manipulation element names are supplied, unlike generateDelta.
		super.generateDelta(parentXMLDoc, getNewDocPropertyGroupBuilder(), false, false);
	}
	
	void setProperty(String propSetName, String propName, String folderName) 
	throws WebObjectsException, IllegalArgumentException  {
	    super.setProperty(OBJECT_TYPE, propSetName, propName, folderName);
	}

	String getMissingFilterXML() {
		return super.getMissingFilterXML(OBJECT_TYPE, getNewPropertyGroupBuilder(), false);
	}

	boolean isFilterFulfilledByGroup() {
		return super.isFilterFulfilledByGroup(OBJECT_TYPE);
	}

	private PropertyGroupBuilder getNewDocPropertyGroupBuilder() {
		return new PropertyGroupBuilder() {
			public String onStart() {
				return ""; 
			}
	
			public String onStartPropertyGroup() {
				return "";
			}
	
			public String onReportObject(int objectNumber) {
				return ""; 
			}
	
			public String onStartManipulation() {
				return "";
			}
	
			public String onStartManipulationMethod() {
				return "";
			}};
	}
	
	private PropertyGroupBuilder getNewPropertyGroupBuilder() {
		// The element names returned here are the ones used when building deltas and the
		// missing-filter request XML.
		return new PropertyGroupBuilder() {
            public String onStart() {
                return "";
            }

            public String onStartPropertyGroup() {
                return "rw_property_group";
            }

            public String onReportObject(int objectNumber) {
                return "";
            }

            public String onStartManipulation() {
                return "report_manipulation";
            }

            public String onStartManipulationMethod() {
                return "report_manipulation_method";
            }
        };
	}

	/**
	 * Appends each non-null name not yet in the filter, compared with equals; with filter [a, b]
	 * and input [b, c, null] the filter becomes [a, b, c]. Unlike addToFilterIfRequired, it does
	 * not call filterModified.
	 */
	private void mergePropertyFilter(String[] addPropertiesInFilter) {
		SimpleList filter = getFilter();
		if (addPropertiesInFilter != null && addPropertiesInFilter.length > 0) {
			for (int i = 0; i < addPropertiesInFilter.length; i++) {
				boolean append = false;
				String prop = addPropertiesInFilter[i];
				if (prop != null) {
					for (int z = 0; z < filter.size(); z++) {
						if (prop.equals((String) filter.item(z))) {
							append = true;
							break;
						}
					}
	
					if (append == false) {
						filter.add(prop);
					}
				}
			}
		}
	}

	String getExtParams(String nodeKey, boolean isRwTemplate) {
		// Builds an optional extendable_parameter wrapper. Only when the filter is non-empty, it
		// adds rw_template_grid_properties/rw_property_group with an optional rw_node_key and the
		// missing-filter XML, and each closeElement matches one of these openings.
		WebXMLBuilder myXML = new WebXMLBuilder();
		if (isRwTemplate) {
			myXML.addChild("extendable_parameter");
		}
		if (getFilter().size() > 0) {
			myXML.addChild("rw_template_grid_properties");
			myXML.addChild("rw_property_group");
			if (nodeKey != null) {
				myXML.addChild("rw_node_key");
				myXML.addText(nodeKey);
				myXML.closeElement();
			}
			if (getFilter().size() > 0) {
				myXML.addRawXML(getMissingFilterXML());
			}
			myXML.closeElement();
			myXML.closeElement();
		}
		if (isRwTemplate) {
			myXML.closeElement();
		}
		return myXML.getBuffer().toString();
	}

	void populateProps(String nodeKey, String extParams, int packet, String[] filter)
			throws WebObjectsException {
		mergePropertyFilter(filter);
		
		// The server is asked only when the stored group lacks some filtered property; otherwise
		// the existing group is left as it is.
		if (!isFilterFulfilledByGroup()) {
			String pgXML = getPropertiesFromServer(getExtParams(nodeKey, true), extParams, packet);
			try {
				SAXSupport myparser = SAXSupport.getInstance();
                // A SAXException from parsing is rethrown wrapped in a WebObjectsException;
                // callOnPropertySetParse then runs once more after the whole parse, in addition to
                // the call made at the end of each rwtp element.
                myparser.parse(pgXML, new RWPropertiesHandler()); 
			} catch (SAXException ex) {
				throw new WebObjectsException(ex);
			}
			callOnPropertySetParse();
		}
	}
	
	private class RWPropertiesHandler extends AbstractHandler {

        protected void doStartElement(String uri, String localName, String qname, AttributesXt attrs) throws SAXException {
            // Each rwtp start hands parsing to handlePropertyGroup, and each rwtp end fires
            // callOnPropertySetParse.
            if ("rwtp".equals(localName)) {
                handlePropertyGroup(parser, factory);
            }
        }

        protected void doEndElement(String uri, String localName, String qname) throws SAXException {
            if ("rwtp".equals(localName)) {
                callOnPropertySetParse();
            }
        }
    }

	void handleDocumentPropertiesState(SAXSupport parser, String name,
			AttributesXt atts) throws SAXException {
		if ("properties_xml".equals(name)) {
			// The slot is cleared before parsing; a dirty parsed group is stored as changed,
			// otherwise as the current group, and PropertiesStateHandler repeats this logic.
			setPropertyGroup(null);
			WebReportPropertyGroupImpl pgl = new WebReportPropertyGroupImpl(
					factory, null, null);
			pgl.handlePropertySets(parser);
			if (pgl.isDirty()) {
				setChangedPropertyGroup(pgl, OBJECT_TYPE);
			} else {
				setPropertyGroup(pgl, OBJECT_TYPE);
			}
		}
	}

	void handlePropertiesState(SAXSupport parser, String name, AttributesXt atts) throws SAXException {
		new PropertiesStateHandler(parser);
	}
	
    private class PropertiesStateHandler extends AbstractHandler {

        PropertiesStateHandler(SAXSupport parser) {
            super(parser);
        }

        @Override
        protected void doStartElement(String uri, String localName, String qname, AttributesXt attrs) throws SAXException {
            // Reacts only to a properties_xml element directly inside the element where the
            // handler was created.
            if ((depth == 1) && "properties_xml".equals(localName)) {
    			setPropertyGroup(null);
    			WebReportPropertyGroupImpl pgl = new WebReportPropertyGroupImpl(
    					factory, null, null);
    			pgl.handlePropertySets(parser);
    			if (pgl.isDirty()) {
    				setChangedPropertyGroup(pgl, OBJECT_TYPE);
    			} else {
    				setPropertyGroup(pgl, OBJECT_TYPE);
    			}
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String qname) throws SAXException {
        }
    }

	void handleTemplateProperties(SAXSupport parser, String name,
			Attributes atts) {
		getMissingFilterXML();
		new TemplatePropHandler(parser);
		callOnPropertySetParse();
	}

	private class TemplatePropHandler extends AbstractHandler {
		private WebReportPropertyGroupImpl properties;

		int reportObjectType = 4; // default report object type until "report_object" is read

		TemplatePropHandler(SAXSupport parser) {
			super(parser);
		}

		public void doStartElement(String qName, String localName, String s,
				AttributesXt attributes) throws SAXException {
			if (depth == 1 && "properties_xml".equals(localName)) {
				properties = new WebReportPropertyGroupImpl(factory, null);
				new PgHandler(parser, properties, 2);
			}
		}

		protected void doEndElement(String uri, String localName, String name)
				throws SAXException {

			if (depth == 1 && "report_object".equals(localName)) {
				// The report_object text selects the object type, and Integer.parseInt throws on
				// non-numeric text; at the handler's closing element the parsed properties are
				// processed unless the type is 0 or no properties_xml was seen.
				reportObjectType = Integer.parseInt(getText());
			}

			else if (depth == 0 && reportObjectType != 0
					&& properties != null) {
				processPropertySet(properties, reportObjectType);
			}
		}
	}

	public void handleDocumentPropertiesEnd() throws SAXException {
		// The buffer is processed and then cleared, so a second end call without a new start does
		// nothing.
		if (docPg != null) {
			processPropertySet(docPg, OBJECT_TYPE);
		}
		docPg = null;
	}

	/**
	 * Buffer shared by the document-properties start and end steps and by DocumentGroupHandler; it
	 * is null outside that window.
	 */
	WebReportPropertyGroupImpl docPg = null;

	private class DocumentGroupHandler extends PgHandler {
		DocumentGroupHandler(SAXSupport parser) {
			// docPg is read when the handler is constructed, which is why
			// handleDocumentPropertiesStart assigns it first.
			super(parser, docPg, 55);
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			if (depth == 0) {
				// Add the property sets of the group definition that were not in the parsed XML
				int size = defPg.size();
				// For example, if the definition has sets X, Y and Z and the XML held only Y, then
				// X and Z are added as copies of the definition's sets.
				for (int i = 0; i < size; i++) {
					WebPropertySetImpl defPrs = defPg.getImpl(i);
					if (myPg.getByName(defPrs.getName()) == null) {
						curPrs = myPg.createPropertySet(defPrs.getID());
						curPrs.copy(defPrs);
						myPg.addPropertySet(curPrs);
					}
				}
			}
		}
	}

	public void handleDocumentPropertiesStart(SAXSupport parser, String name,
			AttributesXt atts) throws SAXException {
		docPg = new WebReportPropertyGroupImpl(factory, null);
		new DocumentGroupHandler(parser);
	}

	private class PgHandler extends AbstractHandler {

		WebPropertyGroupImpl myPg;
		WebPropertyGroupImpl defPg;
		WebPropertySetImpl curPrs;

		PgHandler(SAXSupport parser, WebPropertyGroupImpl myPg2, int type) {
			super(parser);
			myPg = myPg2;
			// Parsed property sets are created as copies of this definition group's sets, so
			// properties missing from the XML keep their definition values.
			defPg = WebPropertyGroupFactory.getPgDefinition(
					factory.getIServerSession(), type);
		}

		public void doStartElement(String uri, String localName,
				String qName, AttributesXt atts) throws SAXException {
			// A prs element at depth 1 creates a set by name, and a pr element at depth 2 sets the
			// value and the use-default flag (pru, default false) of the property with that id;
			// unknown ids are ignored.
			if (depth == 1 && "prs".equals(localName)) {
				String name = atts.getStrValue("n");
				if (StringUtils.isNotEmpty(name)) {
					WebPropertySetImpl defPrs = (WebPropertySetImpl) defPg
							.getItemByName(name);
					curPrs = myPg.createPropertySet(defPrs.getID());
					curPrs.copy(defPrs);
					myPg.addPropertySet(curPrs);
				} else {
					// A null curPrs makes the pr children of a nameless prs be skipped.
					curPrs = null;
					// this might be due to the fact that cache was corrupt
					Log.logger.logp(Level.SEVERE, getClass().getName(),
							"doStartElement", "EXCEPTION", new Exception(
									"Ignoring empty property set (possibly due to cache corruption). Please check xml - we should not get empty prs"));
				}
			} else if (depth == 2 && "pr".equals(localName)
					&& curPrs != null) {
				int priId = atts.getIntValue("pri");
				WebPropertyImpl pri = (WebPropertyImpl) curPrs.getByID(priId);
				if (pri != null) {
					pri.setValueImpl(atts.getStrValue("v"));
					pri.setUseDefaultImpl(atts.getBoolValue(
							"pru", false));
				}
			}
		}

		protected void doEndElement(String uri, String localName,
				String qName) throws Exception {
		}
	}

	private String getPropertiesFromServer(String extParams, String extParams2, int packet)
			throws WebObjectsException {
		Object[] pRequestID = null;

		IntWrapper size = new IntWrapper();

		IDSSXMLDocumentServer docsrv = WebUtils.getDocumentServer();
		int flags = 64;
		try {
			// populateProps passes its caller's extParams as extParams2 and the built
			// extendable-parameter XML as extParams, in that argument order.
			return docsrv.GetExecutionResultsEx(factory.getIServerSession()
					.getSessionID(), extParams2, flags, packet, extParams,
					size);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	void buildCloneXmlBody(WebXMLBuilder myXML) {
		// The clone body is the saved XML state of the property groups.
		saveXMLState(myXML);
	}

	void handleState(SAXSupport parser) {
		new PropertiesStateHandler(parser);
	}

    public void addToFilterIfRequired(String key) {
        SimpleList filter = getFilter();
        boolean append = false;
        // Adds the key only if it is absent and then marks the filter modified; a duplicate leaves
        // both the filter and its modified state unchanged.
        for (int z = 0; z < filter.size(); z++) {
            if (key.equals((String) filter.item(z))) {
                append = true;
                break;
            }
        }
        if (append == false) {
            filter.add(key);
            filterModified(OBJECT_TYPE);
        }
    }    
}
