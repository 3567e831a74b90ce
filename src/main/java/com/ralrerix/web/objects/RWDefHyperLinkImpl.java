/*
 * Writes the resolved-XML form of a hyperlink as an hl element holding the link's index in its
 * parent. URL links are written only when their URL holds a "{" placeholder, copied raw. Execute
 * links collect attribute names for answers in mode 4 or 9, looked up from each answer's prompt
 * origin ID, and write one e element per name holding placeholder expressions. Other link types
 * write nothing.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;

class RWDefHyperLinkImpl extends WebHyperLinkBase {
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWDefHyperLinkImpl"; //$NON-NLS-1$

	RWDefHyperLinkImpl(WebHyperLinksImpl links) {
		super(links);		
	}
	
	void buildResolvedXML(WebXMLBuilder xb) {
		ArrayList vsList = null;
		if (getLinkType() == WebHyperLink.LINK_TYPE_URL || getLinkType() == WebHyperLink.LINK_TYPE_MOBILE_URL) {
			if (getURL().indexOf("{") > -1) { //$NON-NLS-1$
				xb.addChild("hl"); //$NON-NLS-1$
				xb.addAttribute("index", parent.indexOf(this)); //$NON-NLS-1$
				xb.addRawAttribute("url", getURL()); //$NON-NLS-1$
				xb.closeElement();
			}
		} else if (getLinkType() == WebHyperLink.LINK_TYPE_EXECUTE){
			WebHyperLinkAnswersImpl answers = (WebHyperLinkAnswersImpl) getAnswers();
	    	for (int j=0; j<answers.size(); j++) {
	    		WebHyperLinkAnswerImpl answer = (WebHyperLinkAnswerImpl) answers.get(j);
	    		// Only answers in mode 4 or 9 contribute names.
	    		if((answer.getAnswerMode() == 4) ||
	   					(answer.getAnswerMode() == 9)) {
	    			String vsOID = answer.getPromptOriginId();
	    			try {
	    				String vsName = factory.getObjectSource().getObject(vsOID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, true).getName();
	    				if (vsList == null) {
	    					vsList = new ArrayList();
	    				}
	    				vsList.add(vsName);
	    			} catch (WebObjectsException o) {
	    	            Log.logger.logp(Level.SEVERE, CLASSNAME, "buildResolvedXML", "EXCEPTION", o); //$NON-NLS-1$ //$NON-NLS-2$
	    			}
	    		}
	    	}
	    	// No hl element is written when no name was resolved.
	    	if (vsList != null && vsList.size() > 0) {
	    		xb.addChild("hl"); //$NON-NLS-1$
	    		xb.addAttribute("index", parent.indexOf(this)); //$NON-NLS-1$
	    		xb.addChild("es"); //$NON-NLS-1$
				for(int i=0;i<vsList.size();i++) {
					xb.addChild("e"); //$NON-NLS-1$
					// Example: name Region gives id {&[Region]@ElementID} and disp_n {[Region]}.
					StringBuilder v = new StringBuilder("{&["); //$NON-NLS-1$
					v.append((String) vsList.get(i)).append("]@ElementID}"); //$NON-NLS-1$
					xb.addRawAttribute("id", v.toString()); //$NON-NLS-1$
					xb.addRawAttribute("disp_n", new StringBuilder("{[").append((String) vsList.get(i)).append("]}").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					xb.closeElement();
				}
				// Closes es, then hl.
				xb.closeElement();					
				xb.closeElement();										
	    	}
		}
	}


}
