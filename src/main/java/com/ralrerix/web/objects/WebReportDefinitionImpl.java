/*
 * Report definition that gets annotation links from the shared report link cache and lazily loads
 * two cube flags: published and DDA support. The first call to isPublished or isSupportDDA asks
 * the object server for this ID's cube info, unless setUserCubeDIInfo has already run.
 * CubeInfoHandler parses the reply and calls setUserCubeDIInfo for the cube whose ID matches.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

public class WebReportDefinitionImpl extends WebAnnotatableImpl {
	
	private boolean published;
	
	private boolean supportDDA;
	
	/**
	 * Set only by setUserCubeDIInfo, so a failed lookup leaves it false and the next getter call
	 * tries again.
	 */
	private boolean hasPopulatedCubeInfo = false;

	WebReportDefinitionImpl(WebObjectsFactory factory, String ID, int type) {
		super(factory, ID, type);
	}

	/**
	 * Get the cache that hold the annotation info.
	 * 
	 * @return the annotation cache
	 */
	WebLinkCache getLinkCache() {
		return WebLinkCaches.getInstance().getReportAnnotationsLinkCache();
	}
	
	public boolean isPublished() {
		// Until the lookup succeeds, both flags read as their false defaults.
		if(!hasPopulatedCubeInfo)
			setupUserCubeDIInfo();
		return published;
	}
	
	public boolean isSupportDDA() {
		if(!hasPopulatedCubeInfo)
			setupUserCubeDIInfo();
		return supportDDA;
	}
	
	public void setUserCubeDIInfo(boolean pub, boolean dda) {
		published = pub;
		supportDDA = dda;
		// Marking the info populated stops the getters from querying the server.
		hasPopulatedCubeInfo = true;
	}
	
	private void setupUserCubeDIInfo() {
		IDSSXMLObjectServer omi = WebUtils.getObjectServer();
		String[] ids = new String[]{getID()};
		// Request and parse errors are printed and swallowed, leaving the flags unchanged.
		try {
			String result = omi.GetUserDICubeInfo(factory.getIServerSession().getSessionID(), ids, 4);
			WebUtils.parseXML(result, new CubeInfoHandler());
		} catch (MSTRWebAPIException e) {
			e.printStackTrace();
		} catch (WebObjectsException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	private class CubeInfoHandler extends WebObjectHandlerBase {
		CubeInfoHandler() {
			super();
		}
		CubeInfoHandler(SAXSupport parser) {
			super(parser);
		}
		protected void doStartElement(String namespaceURI, String localName, String name, AttributesXt attrs) throws SAXException {
	        if ("cube".equals(localName)) {
	        	String cubeID = attrs.getStrValue("cube_id", "");
	        	// Cubes with other IDs are ignored; a missing cube_id defaults to "" and never
	        	// matches.
	        	if(cubeID.equals(WebReportDefinitionImpl.this.getID())) {
	        		// Published means the sz attribute is present and non-empty.
	        		boolean pub = !attrs.getStrValue("sz", "").equals("");
	        		int dda = attrs.getIntValue("dda", -1);
	        		// DDA support is true only for dda values 1 or 3; a missing attribute defaults
	        		// to -1, which gives false.
	        		WebReportDefinitionImpl.this.setUserCubeDIInfo(pub, dda == 1 ||
	        								dda == 3);
	        	}
	        }
		}
		
		protected void doEndElement(String namespaceURI, String localName, String name) throws SAXException {}
	}
}
