/*
 * Holds one document view's name, resolutions, density and orientation. DocumentViewHandler fills
 * these from the text of child elements, and buildBody writes them back under the same tag names,
 * so a parsed view can be serialized again. The index is not stored but is derived from the owning
 * definition's view list.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;

/**
 * Implementation of RWDocumentView
 * 
 * 
 */
class RWDocumentViewImpl implements RWDocumentView {
	private RWDefinitionImpl _rwDef;
	private String _name;
	private int _resolutionX;
	private int _resolutionY;
	private int _density;
	private int _orientation;

	RWDocumentViewImpl(RWDefinitionImpl rwDef) {
		_rwDef = rwDef;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.objects.RWDocumentView#getName()
	 */
	public String getName() {
		return _name;
	}

	void setName(String name) {
		_name = name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.objects.RWDocumentView#getDensity()
	 */
	public int getDensity() {
		return _density;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.objects.RWDocumentView#getIndex()
	 */
	public int getIndex() {
		// Computed on each call by searching the definition's list, so it returns -1 if this view
		// is not in that list and changes if the list is reordered.
		return _rwDef.getDocumentViews().indexOf(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.objects.RWDocumentView#getOrientation()
	 */
	public int getOrientation() {
		return _orientation;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.objects.RWDocumentView#getResolutionX()
	 */
	public int getResolutionX() {
		return _resolutionX;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.objects.RWDocumentView#getResolutionY()
	 */
	public int getResolutionY() {
		return _resolutionY;
	}

	void setDensity(int value) {
		_density = value;
	}

	void setOrientation(int value) {
		_orientation = value;
	}

	void setResolutionX(int value) {
		_resolutionX = value;
	}

	void setResolutionY(int value) {
		_resolutionY = value;
	}

	void handle(SAXSupport parser) {
		new DocumentViewHandler(parser);
	}

	void buildBody(WebXMLBuilder builder) {
		// The tags written here are the same ones DocumentViewHandler reads: name, srx, sry, sd
		// and ori.
		builder.addChild("docview");
		builder.addValueTag("name", _name);
		builder.addValueTag("srx", _resolutionX);
		builder.addValueTag("sry", _resolutionY);
		builder.addValueTag("sd", _density);
		builder.addValueTag("ori", _orientation);
		builder.closeElement();
	}

	class DocumentViewHandler extends AbstractHandler {
		public DocumentViewHandler(SAXSupport parser) {
			super(parser);
		}
		
		protected void doEndElement(String uri, String name, String qname) throws Exception {
			// Text is applied at each end tag; the numeric tags go through Integer.parseInt, so
			// empty or non-numeric text throws NumberFormatException, and unrecognized tags are
			// ignored.
			String text = getText();
			if("name".equals(name)) {
				setName(text);
			}
			else if("srx".equals(name)) {
				setResolutionX(Integer.parseInt(text));
			}
			else if("sry".equals(name)) {
				setResolutionY(Integer.parseInt(text));
			}
			else if("sd".equals(name)) {
				setDensity(Integer.parseInt(text));
			}
			else if("ori".equals(name)) {
				setOrientation(Integer.parseInt(text));
			}
		}

	}
}
