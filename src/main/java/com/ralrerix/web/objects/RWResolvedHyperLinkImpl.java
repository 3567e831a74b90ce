/*
 * Wraps an existing hyperlink together with a field definition and builds the final link address
 * for it. getHyperlink returns the wrapped link's stored URL unless the link type is 1, in which
 * case it assembles a URL from the session's base address, the saved session state, the target
 * object parameters and optional prompt answer parameters. Every other interface method forwards
 * to the wrapped link, so changes made through this wrapper change the shared underlying link.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.RWHyperlink;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

class RWResolvedHyperLinkImpl implements RWHyperlink{
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWResolvedHyperLinkImpl"; 
	
	private RWHyperlinkImpl hyperLink;
	private String resolvedAttributeIDs ;
	private RWFieldDefImpl field;
	
	RWResolvedHyperLinkImpl(RWHyperlinkImpl hLink,  RWFieldDefImpl fd)
	{
		hyperLink = hLink;
		field = fd;
	}
	
	@Override
	public String getHyperlink()
	{
		// link type 1 targets a report or document
		if(getLinkType() == 1)
		{
			WebIServerSession iSession = field.getFactory().getIServerSession();
			String baseUrl = iSession.getPartialURL();
			// The query starts with a single "?" and the session state parameter; each parameter
			// this method appends after it begins with "&".
			StringBuffer sb = new StringBuffer(baseUrl);
			sb.append("?");
			sb.append("mstrSmgr="). append(iSession.saveState(0));
			hyperLink.buildTargetObjURL(sb);
			// The originating message ID is added only when the link carries a nonzero prompt
			// answers type.
			if(getPromptAnswersType() != 0)
			{
				sb.append("&originMessageID="). append(field.getMessageID());
			}
			
			// Attribute prompt answers are appended only after setResolvedAttribueIDs has supplied
			// a string that StringUtils.isEmpty does not report as empty.
			if(!StringUtils.isEmpty(resolvedAttributeIDs))
			{
				addAttributes(sb);
			}
			return sb.toString();
		
		}
		return getURL();
	}
	
	private void addAttributes(StringBuffer elementsAns)
	{
		WebAttribute[] attributes = getAttributes();
		
		// The i-th attribute is paired with the i-th integer parsed from the resolved ID string,
		// so that list must hold at least as many values as there are attributes.
		ArrayList<Integer> valuesArr = StringUtils.stringToIntArrayList(resolvedAttributeIDs);
		if(attributes !=null && attributes.length > 0)
		{
			elementsAns.append("&elementsPromptAnswers="); 
			StringBuffer tmpSb = new StringBuffer();
			for(int i = 0 ; i < attributes.length ; i++)
			{
				// For attributes with IDs A and B and parsed values 5 and 7, the text built is
				// "A;5,B;7", with no comma after the last pair.
				tmpSb.append(attributes[i].getID()).append(";");
				tmpSb.append(valuesArr.get(i));
				if(i< (attributes.length - 1))
					tmpSb.append(",");
			}
			// The whole list is URL-encoded as UTF-8 in one piece; if encoding fails, the
			// parameter name has already been appended and is left with an empty value.
			try {
				elementsAns.append(WebURLEncoder.encode(tmpSb.toString(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.logger.logp(Level.SEVERE, CLASSNAME, "addAttributes", "EXCEPTION", e);
			}
		}
	
	}

/**
 * Stores the raw ID string that getHyperlink later parses into attribute answer values.
 */
void setResolvedAttribueIDs(String ids)
{
	resolvedAttributeIDs = ids;
}

	/**
	 * This and every remaining method delegates to the wrapped link without any change.
	 */
	@Override
	public WebAttribute[] getAttributes() {
		return hyperLink.getAttributes();
	}

	@Override
	public void addAttribute(String attrID) throws IllegalArgumentException {
		hyperLink.addAttribute(attrID);
		
	}

	@Override
	public void clearAttributes() {
		hyperLink.clearAttributes();
	}

	@Override
	public String getURL() {
		return hyperLink.getURL();
	}

	@Override
	public void setURL(String url) {
		hyperLink.setURL(url);
		
	}

	@Override
	public int getLinkType() {
		return hyperLink.getLinkType();
	}

	@Override
	public void setLinkType(int linkType) {
		hyperLink.setLinkType(linkType);
	}

	@Override
	public boolean isDefault() {
		return hyperLink.isDefault();
	}

	@Override
	public void setDefault(boolean isDefault) {
		hyperLink.setDefault(isDefault);
	}

	@Override
	public String getDisplayText() {
		return hyperLink.getDisplayText();
	}

	@Override
	public void setDisplayText(String displayText) {
		hyperLink.setDisplayText(displayText);
	}

	@Override
	public boolean openInNewWindow() {
		return hyperLink.openInNewWindow();
	}

	@Override
	public void setOpenInNewWindow(boolean newWindow) {
		hyperLink.setOpenInNewWindow(newWindow);
	}

	@Override
	public WebObjectInfo getTargetObject() {
		return hyperLink.getTargetObject();
	}

	@Override
	public void setTargetObject(WebObjectInfo targetObject) {
		hyperLink.setTargetObject(targetObject);		
	}

	@Override
	public int getPromptAnswersType() {
		return hyperLink.getPromptAnswersType();
	}

	@Override
	public void setPromptsAnswersType(int promptAnswersType) {
		hyperLink.setPromptsAnswersType(promptAnswersType);

	}

}
