/*
 * Holds the user attributes of one data set in the inherited objects list, keyed by ID. handle
 * creates UserAttributesHandler, which builds a RWUserAttributeImpl for each rwdsda element and
 * adds it when that element closes. remove takes an attribute out, strips it from the data set's
 * grids and records the removal. buildStateOis and buildStateBody hand each attribute, in list
 * order, to its own writer.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserAttribute;
import com.ralrerix.web.objects.rw.RWUserAttributes;
import com.ralrerix.web.objects.rw.RWVisitor;

import java.util.Comparator;
import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWUserAttributesImpl extends RWUserObjectsImpl implements
		RWUserAttributes {

	RWUserAttributesImpl(RWDataSetImpl parent) {
		super(parent);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.rw.RWUserAttributes#get(int)
	 */
	public RWUserAttribute get(int i) {
		return (RWUserAttribute) objects.get(i);
	}

	RWUserAttributeImpl getImpl(int i) {
		return (RWUserAttributeImpl) objects.get(i);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.rw.RWUserAttributes#get(java.lang.String)
	 */
	public RWUserAttribute get(String attrID) {
		return (RWUserAttribute) objects.get(attrID);
	}
	
	public Enumeration elements() {
		return objects.elements();
	}
	
	/**
	 * Orders attributes by name ignoring case and breaks ties by ID ignoring case, so two entries
	 * compare equal only when both name and ID match apart from case.
	 */
	static private class NameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int res = ((RWUserAttribute)o1).getName().compareToIgnoreCase(
					  ((RWUserAttribute)o2).getName());
			if (res==0) {
				res = ((RWUserAttribute)o1).getID().compareToIgnoreCase(
					  ((RWUserAttribute)o2).getID());
			}
			return res;
		}
	}

	private class UserAttributesHandler extends WebAbstractHandler {
		
		public UserAttributesHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}

		private RWUserAttributeImpl attribute;

		@Override
		protected void doStartElement(String nsURI, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 &&
				"rwdsda".equals(localName)) {
				// The attribute starts with a null oi; its own handler sets oi when it reads the
				// at element.
				attribute = new RWUserAttributeImpl(RWUserAttributesImpl.this.parent, null);
				// art defaults to 1 when absent.
				attribute.setArity(attrs.getIntValue("art", 1)); //$NON-NLS-1$
				attribute.handle(parser, localName, attrs, _oiMap);
			}
		}

		@Override
		protected void doEndElement(String nsURI, String localName, String qName)
				throws SAXException {
			if (depth==1 &&"rwdsda".equals(localName)) {
				// The attribute joins the list only once its rwdsda element closes, after its
				// handler has read the contents.
				RWUserAttributesImpl.this.objects.add(attribute);
			}
			
		}
	}

	public RWUserAttribute remove(String id) throws WebObjectsException {
		// The steps run in this order: the attribute is taken out of the list, removed from every
		// grid of this data set, its removal delta is written, and the data set is told the unit
		// is gone.
		RWUserAttributeImpl userAttr = (RWUserAttributeImpl) objects.removeByKey(id);
		parent.getRwInstanceImpl().iterate(new RemoveAttributeVisitor(
				userAttr), true);
		userAttr.generateRemoveDelta();
		parent.onRemoveUnit(id);
		return userAttr;
	}

	/**
	 * remove this attribute from the template
	 * 
	 */
	private class RemoveAttributeVisitor implements RWVisitor {

		private RWUserAttributeImpl attribute;

		RemoveAttributeVisitor(RWUserAttributeImpl attribute) {
			this.attribute = attribute;
		}

		public void onStartSection(RWSection section) {
		}

		public void onEndSection(RWSection section) {
		}

		public void onObject(RWObject object) {
			RWUnitDef uDef = object.getDefinition();
			if (uDef instanceof RWGridGraphDefImpl) {

				RWGridGraphDefImpl gridDef = (RWGridGraphDefImpl) uDef;
				// Grids built on another data set may hold an attribute with the same ID.
				if (gridDef.getDataSetImpl() != RWUserAttributesImpl.this.parent) {
					return;
				}
				WebTemplateImpl template = gridDef
						.getViewInstanceImpl().getTemplateImpl();
				SimpleList attributes = template.getTemplateAttributes();
				int count = attributes.size();
				for (int i = 0; i < count; i++) {
					WebTemplateAttributeImpl attr = (WebTemplateAttributeImpl) attributes
							.item(i);
					if (attr.getAttributeID().equals(
							this.attribute.getAttributeImpl().getID())) {
						// Only the first matching template attribute is removed, then the loop
						// stops.
						template.remove(attr.getAttributeInfo());
						break;
					}
				}
				// Deltas are added for every grid of this data set, including ones where the
				// attribute did not appear.
				gridDef.addDeltas(true);
			}
		}

	}

	void handle(SAXSupport parser, String name, Attributes attrs, WebObjectInfoImpl oiMap) {
		new UserAttributesHandler(parser, oiMap);
	}
	
	void buildStateOis(WebXMLBuilder xmlb, WebObjectInfoImpl parentOI) {
		if (size() > 0) {
			int count = size();
			for (int i=0; i<count; i++) {
				getImpl(i).buildStateOis(xmlb, parentOI);
			}
		}
	}
	
	void buildStateBody(WebXMLBuilder xmlb, WebObjectInfoImpl parentOI, int flag) {
		// Nothing is written, not even the rwdsdas wrapper, when the list is empty; otherwise cn
		// holds the attribute count.
		if (size() > 0) {
			xmlb.addChild("rwdsdas");
			xmlb.addAttribute("cn", size());
			int count = size();
			for (int i=0; i<count; i++) {
				getImpl(i).buildStateBody(xmlb, parentOI, flag);
			}
			xmlb.closeElement();
		}
	}

	RWDataSetImpl getDataSetImpl() {
		return parent;
	}
	
}
