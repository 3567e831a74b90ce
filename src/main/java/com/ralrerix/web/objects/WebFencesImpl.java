package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * The fences of a server definition, read from the get_fence reply:
 * <code>&lt;fences&gt;&lt;fence name="..."&gt;&lt;nds&gt;&lt;nd n="..."/&gt;&lt;/nds&gt;&lt;/fence&gt;&lt;/fences&gt;</code>.
 */
class WebFencesImpl implements WebFences {

	private WebObjectsFactory factory;

	private ArrayList<WebFenceImpl> fences = new ArrayList<WebFenceImpl>();

	private static final String CLASSNAME = WebFencesImpl.class.getName();

	WebFencesImpl(WebObjectsFactory factory) {
		this.factory = factory;
	}

	public int size() {
		return fences.size();
	}

	public WebFence get(int index) {
		return fences.get(index);
	}

	/**
	 * True when any fence is new, modified or deleted.
	 */
	boolean isFenceModified() {
		for (int i = 0; i < fences.size(); i++) {
			WebFenceImpl fence = fences.get(i);
			if (fence.getIsNew() || fence.getIsModified() || fence.getIsDeleted()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks the server for the fences of the given server definition and fills this list from the
	 * reply.
	 */
	WebFences handleParseWebFences(String serverDefID) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "handleParseWebFences", "ENTRY", serverDefID);
		}
		try {
			String xml = DSSXMLClassFactory.getServerSessionInstance().getConfigServer()
					.GetAllFences(factory.getIServerSession().getSessionID(), serverDefID, null);
			fences.clear();
			if (xml != null && xml.length() > 0) {
				WebUtils.parseXML(xml, new FencesHandler());
			}
			return this;
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}
	}

	private class FencesHandler extends AbstractHandler {

		private WebFenceImpl fence;

		protected void doStartElement(String uri, String localName, String qName, AttributesXt atts)
				throws SAXException {
			if ("fence".equals(localName)) {
				fence = new WebFenceImpl(atts.getStrValue("name", ""));
				fences.add(fence);
			} else if ("nd".equals(localName) && fence != null) {
				fence.addNodeInternal(atts.getStrValue("n", ""));
			}
		}

		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
		}
	}
}
