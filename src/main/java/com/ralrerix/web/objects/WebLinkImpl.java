/*
 * Represents a link object that owns a property group and a list of type strings, filling them
 * from XML in handleBody and writing them back in buildXMLBody. getLinkItems creates a
 * WebLinkItemsImpl bound to this link and a factory, then loads it either plainly or against an
 * array of objects. The public overloads use the link's own factory, while the package-level one
 * lets a caller supply another.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

// Link body: property sets under "prs", link types as "dss" elements under "types", all inside "lod".
class WebLinkImpl extends WebObjectInfoImpl implements WebLink {
	//-------------------------------------------------------------------------------
	WebLinkImpl(WebObjectsFactory factory, String objectId) {
		// Type 52 is the number LinkCache passes when it fetches links by ID.
		super(factory, objectId, 52);

		// Uses the link property object factory, so property sets parsed into this group are built
		// by it.
		_propertySets = new WebPropertyGroupImpl(factory,
			WebLinkPropertyObjectFactory.getInstance(), null, null);
	}

	//-------------------------------------------------------------------------------
	private SimpleListImpl _types = new SimpleListImpl();
	private WebPropertyGroupImpl _propertySets;
	private int _blkBegin = 1;
	private int _blkCount = -1;

	int getBlockBegin() { return _blkBegin; }
	int getBlockCount() { return _blkCount; }

	//-------------------------------------------------------------------------------
	public SimpleList getTypes() {
		// Marks the list read-only on every call and returns the list itself, not a copy.
		_types.setReadOnly(true);
		return _types;
	}

	//-------------------------------------------------------------------------------
	public WebPropertyGroup getLinkPropertySets() {
		return _propertySets;
	}

	//-------------------------------------------------------------------------------
	public WebLinkItems getNewLinkItems() throws WebObjectsException {
		// Returns an item set that is not loaded, unlike getLinkItems, which loads before
		// returning.
		return new WebLinkItemsImpl(this, factory);
	}

	//-------------------------------------------------------------------------------
	public WebLinkItems getLinkItems() throws WebObjectsException {
		return getLinkItems(null);
	}

	//-------------------------------------------------------------------------------
	public WebLinkItems getLinkItems(WebObjectInfo[] overrideMap) throws WebObjectsException {
		return getLinkItems(overrideMap, factory);
	}

	//-------------------------------------------------------------------------------
	WebLinkItems getLinkItems(WebObjectInfo[] overrideMap, WebObjectsFactory f) throws WebObjectsException {
		WebLinkItemsImpl linkItems = new WebLinkItemsImpl(this, f);

		// Null means no override and load() reads the items as stored; otherwise load(overrideMap)
		// uses the given objects, as getLinkItem in WebLinkConfigurationCache does with its user,
		// project and configuration arrays.
		if (overrideMap == null) {
			linkItems.load();
		} else {
			linkItems.load(overrideMap);
		}

		return linkItems;
	}

	//-------------------------------------------------------------------------------
	void handleBody(final SAXSupport parser, String name, final AttributesXt attrs) throws SAXException {
		new AbstractHandler(parser) {
			protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
				throws SAXException
			{
				// Only a prs element at depth 1 is handed, with the parser, to the property group;
				// deeper prs elements are ignored.
				if (depth == 1) {
					if ("prs".equals(localName)) {
						_propertySets.handlePropertySets(this.parser);
					}
				}
			}
			protected void doEndElement(String uri, String localName, String qName)
				throws SAXException
			{
				// Each closing dss adds its text to the type list in document order, so
				// buildXMLBody writes the types back in that same order.
				if ("dss".equals(localName)) {
					_types.add(getText());
				}
			}
		};

	}

	//-------------------------------------------------------------------------------
	void buildXMLBody(WebXMLBuilder xmlBuilder) {
		// Writes the nesting handleBody reads: lod, then prs holding the property sets, then types
		// with one dss per entry.
		xmlBuilder.addChild("lod");  //$NON-NLS-1$

		xmlBuilder.addChild("prs");  //$NON-NLS-1$
			_propertySets.buildXMLBody(xmlBuilder);
		xmlBuilder.closeElements("prs", true);  //$NON-NLS-1$

		xmlBuilder.addChild("types");  //$NON-NLS-1$
			for (int i = 0; i < _types.size(); ++i) {
				xmlBuilder.addChild("dss");  //$NON-NLS-1$
				// handleBody adds the text it reads, so each entry is written back through its
				// string form.
				xmlBuilder.addText(String.valueOf(_types.item(i)));
				xmlBuilder.closeElement();
			}
		xmlBuilder.closeElements("types", true);  //$NON-NLS-1$

		xmlBuilder.closeElements("lod", true);  //$NON-NLS-1$
	}
}
