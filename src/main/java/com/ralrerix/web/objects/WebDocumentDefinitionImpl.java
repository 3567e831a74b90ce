package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Implements the definition of a document.
 */
class WebDocumentDefinitionImpl extends WebAnnotatableImpl implements WebDocumentDefinition {
	/**
	 * Remains null until an rwdss element is parsed, so a document without datasets returns null,
	 * not an empty list.
	 */
	private List<RWDataSetInfo> _dataSetsInfoList = null;

    /**
	 * Constructs a document definition.
	 *
	 * @param factory the WebObjectsFactory that created this object
	 * @param id the id of the document this represents
	 * @param subType the subtype of the document
	 */
    WebDocumentDefinitionImpl(WebObjectsFactory factory, String id, int subType) {
        super(factory, id, subType);
    }

    /**
	 * Return the link cache this object uses for link caching
	 *
	 * @return WebLinkCache the cache myself
	 */
    WebLinkCache getLinkCache() {
        return WebLinkCaches.getInstance().getDocumentAnnotationsLinkCache();
    }

	@Override
	public List<RWDataSetInfo> getDataSetsInfo() {
		// 14080 is the HTML document subtype
		if (getSubType() == 14080) {
			throw new UnsupportedOperationException("Dataset is not supported for html documents.");
		}
		// The internal list itself is returned, so callers can modify it.
		return _dataSetsInfoList;
	}

	@Override
	protected WebOISAXParser createSAXParser() {
		return new WebDocumentDefParser(this);
	}

	private class WebDocumentDefParser extends WebOISAXParser {
		WebDocumentDefParser(WebDocumentDefinitionImpl woio) {
			super(woio);
		}

		@Override
		void handleBody(SAXSupport saxSupport, String parentTag, AttributesXt attrs) throws SAXException {
			// Look for rwdss.
			if (parentTag.equals("rwdss")) {
				// A fresh list on each rwdss drops any datasets collected from an earlier rwdss.
				_dataSetsInfoList = new ArrayList<RWDataSetInfo>();
				// The parser's constructor registers itself with saxSupport to receive the child
				// elements, so the unused local is enough. dfix defaults to 1 when absent.
				WebDocumentDataSetsParser dataSetParser = new WebDocumentDataSetsParser(saxSupport, SAXSupport.getIntAttribute("rwdss", attrs, "dfix", 1));
			}
		}
	}

	private class WebDocumentDataSetsParser extends AbstractHandler {
		private RWDataSetInfoImpl _dataset;
		private int _defaultIx;

		WebDocumentDataSetsParser(SAXSupport saxSupport, int dfix) {
			super(saxSupport);
			_defaultIx = dfix;
		}

		@Override
		protected void doStartElement(String namespaceURI,
				String localName, String qName, AttributesXt attrs)
				throws Exception {
			if ("rwds".equals(localName)) {
				_dataset = new RWDataSetInfoImpl();
				_dataset.setJoinPrimary(SAXSupport.getBoolAttribute(attrs, "ipm", false));
				// A dataset is the default when its ix equals dfix; both default to 1, so with
				// neither attribute every dataset is marked default.
				_dataset.setDefault(_defaultIx == SAXSupport.getIntAttribute("rwds", attrs, "ix", 1));
				_dataset.setCubeID(SAXSupport.getStrAttribute(attrs, "cube_id", ""));
				_dataSetsInfoList.add(_dataset);
			} else if (localName.equals("rd")) {
				String rfd_id = attrs.getValue("rfd");
				WebObjectInfoImpl source = WebDocumentDefinitionImpl.this.getDependent(rfd_id);
				// rd applies to the most recent rwds; an rd before any rwds would hit a null
				// _dataset.
				_dataset.setSourceObject(source);
			}

		}

		@Override
		protected void doEndElement(String namespaceURI, String localName,
				String qName) throws Exception {
		}

	}
}
