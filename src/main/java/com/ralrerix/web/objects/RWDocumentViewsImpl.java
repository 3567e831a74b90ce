/*
 * Keeps the ordered views of a document and the index of the current one. handle reads the current
 * view from the cview attribute, then adds one RWDocumentViewImpl per docview element. buildBody
 * writes them back in list order. Internally the index is 0-based, while in the XML it is 1-based.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Implementation of RWDocumentViews
 * 
 * 
 */
public class RWDocumentViewsImpl implements RWDocumentViews {
	private RWDefinitionImpl rwDefinitionImpl;
	private List<RWDocumentView> rwDocumentViews;
	private int _curRWDocumentViewIndex;

	public RWDocumentViewsImpl(RWDefinitionImpl rwDefinitionImpl) {
		this.rwDefinitionImpl = rwDefinitionImpl;
		this.rwDocumentViews = new ArrayList<RWDocumentView>();
		this._curRWDocumentViewIndex = 0;
	}

	public int getCurrentIndex() {
		return _curRWDocumentViewIndex;
	}
	
	/**
	 * The value is stored without a check against size().
	 */
	public void setCurrentIndex(int index) {
		_curRWDocumentViewIndex = index;
	}

	@Override
	public Iterator<RWDocumentView> iterator() {
		return rwDocumentViews.iterator();
	}

	@Override
	public RWDocumentView get(int index) {
		return rwDocumentViews.get(index);
	}

	@Override
	public int indexOf(RWDocumentView documentView) {
		return rwDocumentViews.indexOf(documentView);
	}

	@Override
	public int size() {
		return rwDocumentViews.size();
	}

	void buildBody(WebXMLBuilder builder) {
		builder.addChild("docviews");
		// Converts to 1-based, so for example a current index of 0 is written as cview=1.
		builder.addAttribute("cview", _curRWDocumentViewIndex+1);
		
		// The unchecked cast works because the handler only ever adds RWDocumentViewImpl objects.
		for (RWDocumentViewImpl impl : (List<RWDocumentViewImpl>) (List) rwDocumentViews) {
			impl.buildBody(builder);
		}
		
		builder.closeElement();
	}

	void handle(SAXSupport parser, AttributesXt attrs) throws SAXSupportException {
		// Reverses the 1-based form: cview=3 gives index 2, and a missing cview defaults to 1,
		// giving index 0.
		this._curRWDocumentViewIndex = attrs.getIntValue("cview",1) - 1;
		new DocumentViewsHandler(parser);
	}

	private class DocumentViewsHandler extends AbstractHandler {
		DocumentViewsHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String name, String qname,
				AttributesXt attrs) throws SAXException {
			if ("docview".equals(name)) {
				RWDocumentViewImpl rwDocumentViewImpl = new RWDocumentViewImpl(rwDefinitionImpl);
				// Added before parsing, so list order follows document order.
				rwDocumentViews.add(rwDocumentViewImpl);
				rwDocumentViewImpl.handle(parser);
			}
		}

		protected void doEndElement(String uri, String name, String qname) {
		}
	}	
}
