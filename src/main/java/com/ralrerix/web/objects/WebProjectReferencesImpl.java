/*
 * Keeps the project references of one server definition in an ordered list, and records membership
 * changes in the owner's server-definition delta. add builds a reference from a project instance,
 * appends it and records a register entry. remove finds the reference by DSSID through indexOf and
 * records an unregister entry. handlePrjRefs clears the list and refills it from parsed prjref
 * elements; the handler itself appends no delta entries. buildXMLBody writes the list back out as
 * a prjrefs element. Every lookup scans the list in order and throws IllegalArgumentException on a
 * miss instead of returning null.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.SAXException;

class WebProjectReferencesImpl implements WebProjectReferences {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectReferencesImpl";
	private WebObjectsFactory factory;
	/**
	 * Raw list of WebProjectReferenceImpl objects, kept in insertion order after add or document
	 * order after parsing; get, indexOf and buildXMLBody all rely on that order.
	 */
	private ArrayList projectReferences;
	/**
	 * Its delta receives the register, unregister and load-flag entries, and it is passed to every
	 * reference created here.
	 */
	private WebServerDefImpl ownerServerDef;

	WebProjectReferencesImpl(WebObjectsFactory factory,
			WebServerDefImpl ownerServerDef) {
		super();
		this.factory = factory;
		this.projectReferences = new ArrayList();
		this.ownerServerDef = ownerServerDef;
	}

	public WebProjectReference add(WebProjectInstance projectInstance) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "add", "ENTRY",
					projectInstance);
		try {
			// The new reference receives this collection as its parent, together with the shared
			// factory and owner.
			WebProjectReferenceImpl projectReference = new WebProjectReferenceImpl(
					this.factory, this.ownerServerDef, this);
			projectReference.setProjectDSSID(projectInstance
					.getProjectDSSID());
			projectReference.setName(projectInstance.getProjectName());
			projectReference.initProperties();
			this.projectReferences.add(projectReference);
			// The register entry, with load flag 0, is appended only after the list add has
			// succeeded. No check is made for an existing DSSID, so two entries can share one;
			// later lookups by ID then return the first of them.
			this.ownerServerDef.getServerDefDelta().appendRegisterProject(projectReference.getProjectDSSID(), 0);
			return projectReference;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "add", "RETURN");
		}
	}

	public void remove(WebProjectReference projectReference) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger
					.logp(Level.FINE, CLASSNAME, "remove", "ENTRY", projectReference);
		try {
			// indexOf matches by DSSID, not by object identity, and throws when nothing matches.
			// In that case nothing is removed and no unregister entry is written.
			int index = this.indexOf(projectReference);
			this.projectReferences.remove(index);
			this.ownerServerDef.getServerDefDelta().appendUnregisterProject(
					projectReference.getProjectDSSID());
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "remove", "RETURN");
		}
	}
	
	/**
	 * Records a load-flag change for the reference's DSSID in the owner's delta; the list itself
	 * is left unchanged.
	 */
	void appendLoadFlagDelta(WebProjectReferenceImpl projectReference, int loadFlagValue){
		this.ownerServerDef.getServerDefDelta().appendChangeProjectLoadFlag(projectReference.getProjectDSSID(), loadFlagValue);
	}

	public int size() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "ENTRY");
		try {
			return this.projectReferences.size();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.logp(Level.FINE, CLASSNAME, "size", "RETURN", String
								.valueOf(this.projectReferences.size()));
		}
	}

	/**
	 * An index outside 0..size()-1 makes ArrayList throw IndexOutOfBoundsException; retVal then
	 * stays null, and the RETURN log shows null.
	 */
	public WebProjectReference get(int index) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String
					.valueOf(index));
		WebProjectReference retVal = null;
		try {
			retVal = (WebProjectReference) this.projectReferences.get(index);
			return retVal;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN", retVal);
		}
	}

	public boolean isEmpty() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value",
					String.valueOf(this.projectReferences.isEmpty()));
		return this.projectReferences.isEmpty();
	}

	public Enumeration elements() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "elements", "ENTRY");
		Enumeration enu = null;
		try {
			// The enumeration walks the live list through a fail-fast ArrayList iterator, so it
			// should not be used across an add or remove.
			enu = Collections.enumeration(this.projectReferences);
			return enu;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "elements", "RETURN",
						enu);
		}
	}

	/**
	 * Uses an exact, case-sensitive match and returns the first reference whose name matches; a
	 * null name or no match throws IllegalArgumentException.
	 */
	public WebProjectReference itemByName(String name) throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "itemByName", "ENTRY", name);
		WebProjectReference retVal = null;
		try {
			if (name == null)
				throw new IllegalArgumentException("Search name is null.");
			for (int i = 0; i < this.projectReferences.size(); i++) {
				WebProjectReference pr = (WebProjectReference) this.projectReferences
						.get(i);
				if (name.equals(pr.getName())) {
					retVal = pr;
					return pr;
				}
			}
			throw new IllegalArgumentException(
					"Item with name not found in collection.");
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "itemByName", "RETURN",
					retVal);
		}
	}

	/**
	 * Compares the argument with each reference's DSSID and returns the first match; a null id or
	 * no match throws IllegalArgumentException.
	 */
	public WebProjectReference itemByID(String id) throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "itemByID", "ENTRY", id);
		WebProjectReference retVal = null;
		try {
			if (id == null)
				throw new IllegalArgumentException("Search id is null.");
			for (int i = 0; i < this.projectReferences.size(); i++) {
				WebProjectReference pr = (WebProjectReference) this.projectReferences
						.get(i);
				if (id.equals(pr.getProjectDSSID()))
					return pr;
			}
			throw new IllegalArgumentException(
					"Item with id not found in collection.");
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "itemByID", "RETURN",
					retVal);
		}
	}

	/**
	 * Returns the position of the first entry with the same DSSID, throws if none matches, and
	 * fails with NullPointerException when the argument or its DSSID is null.
	 */
	public int indexOf(WebProjectReference projectReference) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "indexOf", "ENTRY",
				projectReference);
		int retVal = 0;
		try {
			String id = projectReference.getProjectDSSID();
			for (int i = 0; i < this.projectReferences.size(); i++) {
				WebProjectReference pr = (WebProjectReference) this.projectReferences
						.get(i);
				if (id.equals(pr.getProjectDSSID())) {
					retVal = i;
					return i;
				}
			}
			throw new IllegalArgumentException("Item not found in collection");
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "indexOf", "RETURN", String.valueOf(retVal));
		}
	}

	void handlePrjRefs(SAXSupport saxSupport) throws SAXException {
		// Clearing first means a second parse replaces the list instead of appending to it.
		this.projectReferences.clear();
		// The handler is not kept; it is created with saxSupport, and the references it finds go
		// straight into projectReferences.
		new PrjRefsHandler(saxSupport);
	}

	/**
	 * Writes a prjrefs element whose cn attribute is the current size, then each reference's own
	 * body in list order. For example, two references give cn="2" followed by two prjref children.
	 */
	void buildXMLBody(WebXMLBuilder builder) {
		// <!ELEMENT prjrefs (prjref*)>
		builder.addChild("prjrefs");
		// <!ATTLIST prjrefs cn CDATA "0">
		builder.addAttribute("cn", this.size());
		// prjref+
		for (int i = 0; i < this.size(); i++) {
			// The cast holds because both add and the parser store only WebProjectReferenceImpl
			// objects.
			WebProjectReferenceImpl pRef = (WebProjectReferenceImpl) this
					.get(i);
			pRef.buildXMLBody(builder);
		}
		// </prjrefs>
		builder.closeElements("prjrefs", true);
	}

	private class PrjRefsHandler extends AbstractHandler {
		PrjRefsHandler(SAXSupport saxSupport) throws SAXSupportException {
			super(saxSupport);

		}

		/**
		 * Acts only on prjref elements at depth 1, the direct children of prjrefs. Each one
		 * creates a reference, fills it from attributes, appends it and then passes the parser to
		 * it for its own subtree.
		 */
		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
		        throws SAXException, WebObjectsException {
			// <!ELEMENT prjrefs (prjref*)>
			if (depth == 1 && localName.equals("prjref")) {
				// eclt = Element Cache Lifetime
				// oclt = Object Cache Lifetime
				WebProjectReferenceImpl projectReference = new WebProjectReferenceImpl(
						factory, ownerServerDef, WebProjectReferencesImpl.this);
				// n = Item.Name
				projectReference.setName(attributes.getValue("n"));
				// 0 is the fallback passed for each cache lifetime when its attribute is absent.
				projectReference.setObjectCacheLifetime(SAXSupport
						.getIntAttribute("prjref", attributes, "oclt",
								0));
				projectReference.setElementCacheLifetime(SAXSupport
						.getIntAttribute("prjref", attributes, "eclt",
								0));
				projectReference.setReportCacheLifetime(SAXSupport
						.getIntAttribute("prjref", attributes, "rclt",
								0));
				// The role ID is set only for a non-empty sdbroleid, so an absent or empty
				// attribute leaves the reference's own default in place.
				if( StringUtils.isNotEmpty(attributes.getValue("sdbroleid")))
				{
					projectReference.setStatDBRoleId(attributes.getValue("sdbroleid"));
				}
				// pgd = Dom.projects[i].Id
				projectReference.setProjectDSSID(attributes.getValue("pgd"));
				// iprjid = Dom.projects[i].DSSID
				projectReference.setID(attributes.getIntValue("iprjid", -1));
				// plf and metadata_version fall back to 0 when absent, and iprjid above falls back
				// to -1.
				projectReference.setLoadFlagInternal(attributes.getIntValue("plf", 0));
				
				projectReference.setMetadataVersion(attributes.getIntValue("metadata_version", 0));
				
				// The reference is appended before its subtree is parsed, so the list follows
				// document order.
				projectReferences.add(projectReference);

				// the project reference parses its own subtree
				projectReference.handlePrjRef(parser);
			}
		}

		/**
		 * Nothing is done on end tags; the list is complete as soon as each prjref start tag has
		 * been handled.
		 */
		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
		}
	}

}
