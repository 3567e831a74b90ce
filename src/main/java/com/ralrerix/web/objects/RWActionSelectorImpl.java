/*
 * Holds the settings of a transaction-action selector control: the actions offered, the action
 * that follows, an optional follow-up object, a confirmation message and display text. Each public
 * setter records a change delta and also updates the local field. The package-level Internal
 * setters change only the field and are used when state is read back. buildStateAttributes and
 * buildTypeSpecific write the state as attributes and an sao child, and handle and
 * ActionCtlHandler read the same names back, so the two sides must stay in step.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.rw.RWActionSelector;

import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWControlType;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import org.xml.sax.SAXException;

class RWActionSelectorImpl
	extends RWSelectorControlImpl
	implements RWActionSelector
{
	/**
	 * Both action settings are int flag sets, written as "ac" and "sac" in the state XML and sent
	 * as "flags" in deltas.
	 */
	private int availableActions;
	private int subsequentActions;
	private WebObjectInfoImpl sacObject;
	private String confirmMessage;
	private String displayText;

	RWActionSelectorImpl(String key, RWUnitDefImpl uDef)
	{
		super(EnumDSSXMLRWControlType.DssXmlRWControlTypeTransactionAction, key, uDef);
	}
	
	@Override
	public int getAvailableActions()
	{
		return availableActions;
	}

	@Override
	public void setAvailableActions(int p)
	{
		// The field changes before the delta is recorded, and setActionsOnDelta both writes the
		// flags and ends the delta.
		setAvailableActionsInternal(p);
        RWDelta rwd = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlAvailableActionTypes);
        setActionsOnDelta(rwd, p);
	}

	@Override
	public int getSubsequentActions()
	{
		return subsequentActions;
	}

	@Override
	public void setSubsequentActions(int p)
	{
		setSubsequentActionsInternal(p);
        RWDelta rwd = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlSubsequentAction);
        setActionsOnDelta(rwd, p);
	}

    @Override
    public void setSubsequentActionObject(WebObjectInfo obj)
    {
        RWDelta rwd = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetSubsequentActionObject);
        // The delta carries the object's ID and type, and the object is stored locally only after
        // the delta has ended.
        rwd.addValueTag("rw_control_type", 4);
        rwd.addValueTag("unit_id", obj.getID());
        rwd.addValueTag("unit_type", obj.getType());
        rwd.endDelta();
        setSubsequentActionObjectInternal(obj);
    }
    
    @Override
    public void setSubmissionOrder(String[] order) {
        // The order is sent as a txn_order element with one rwn child per node key, in array
        // order, and an empty array gives an empty txn_order. No field keeps the order, so no
        // getter reflects it.
        RWDelta rwd = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetSubmitOrderForTransaction);
        rwd.addChild("txn_order");
        for (String key : order) {
            rwd.addChild("rwn");
            rwd.addAttribute("nk", key);
            rwd.closeElement();
        }
        rwd.closeElement();
        rwd.endDelta();
    }

	@Override
	public WebObjectInfo getSubsequentActionObject()
	{
		return sacObject;
	}

	@Override
	public boolean canMultiSelect()
	{
		return false;
	}

	@Override
	public String getConfirmMessage()
	{
		return confirmMessage;
	}

	@Override
	public void setConfirmMessage(String p)
	{
		// An unchanged message records no delta. This setter and setDisplayText send the text
		// under the same display_text tag and differ only in manipulation method.
		if (StringUtils.isEqual(confirmMessage, p)) {
			return;
		}
		RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetSubsequentDisplayMessage);
		delta.addValueTag("display_text", p);
		delta.endDelta();
		setConfirmMessageInternal(p);
	}

	@Override
	public String getDisplayText()
	{
		return displayText;
	}

	@Override
	public void setDisplayText(String p)
	{
		if (StringUtils.isEqual(displayText, p)) {
			return;
		}
		RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlDisplayText);
		delta.addValueTag("display_text", p);
		delta.endDelta();
		setDisplayTextInternal(p);
	}

	void setAvailableActionsInternal(int p)
	{
		availableActions = p;
	}

	void setSubsequentActionsInternal(int p)
	{
		subsequentActions = p;
	}

	void setSubsequentActionObjectInternal(WebObjectInfo obj)
	{
		sacObject = (WebObjectInfoImpl) obj;
	}

	void setConfirmMessageInternal(String p)
	{
		confirmMessage = p;
	}

	void setDisplayTextInternal(String p)
	{
		displayText = p;
	}
	
	@Override
	void buildStateOis(WebXMLBuilder wxb, WebObjectInfoImpl oii, int flags)
	{
		super.buildStateOis(wxb, oii, flags);
		// Adds the follow-up object as a dependent so that the rfd reference written in
		// buildTypeSpecific has a matching entry, which ActionCtlHandler later resolves through
		// getDependent.
		if (sacObject != null) {
			oii.addDependent(wxb, sacObject);
		}
	}

	@Override
	void buildStateAttributes(WebXMLBuilder wxb) throws XMLBuilderException
	{
		wxb.addAttribute("ac", availableActions);
		wxb.addAttribute("sac", subsequentActions);
		wxb.addAttribute("dtxt", displayText);
		wxb.addAttribute("sdm", confirmMessage);
        super.buildStateAttributes(wxb);
	}

	@Override
	void buildTypeSpecific(WebXMLBuilder wxb, WebObjectInfoImpl oii, int flags)
	{
		if (sacObject != null) {
			wxb.addChild("sao");
			// A report definition is written as "rd" and any other type as "dd"; ActionCtlHandler
			// accepts either name.
			wxb.addChild((sacObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) ? "rd" : "dd");
			wxb.addAttribute("rfd", sacObject.idAttr);
			wxb.closeElement();
			wxb.closeElement();
		}
		super.buildTypeSpecific(wxb, oii, flags);
	}

	@Override
	void handle(SAXSupport sax, String qname, AttributesXt atts, WebObjectInfoImpl oii) throws SAXException
	{
		// Missing "ac" or "sac" attributes read as 0, and the two strings are taken as given.
		setAvailableActionsInternal(atts.getIntValue("ac", 0));
		setSubsequentActionsInternal(atts.getIntValue("sac", 0));
        setConfirmMessageInternal(atts.getValue("sdm"));
		setDisplayTextInternal(atts.getValue("dtxt"));
		super.handle(sax, qname, atts, oii);
	}

    @Override
    void handleBody(SAXSupport sax, String qname, AttributesXt atts, WebObjectInfoImpl oii) throws SAXException
    {
        new ActionCtlHandler(sax, oii);
    }
    
    /**
     * Ends the delta after adding the flags, so callers must add everything else before calling
     * it.
     */
    static void setActionsOnDelta(RWDelta delta, int actions) {
        delta.addValueTag("flags", actions);
        delta.endDelta();
    }
	
    //-- SAX Handler-------------------------------------------------
    class ActionCtlHandler extends SelectorCtlHandler
    {
        ActionCtlHandler(SAXSupport sax, WebObjectInfoImpl oii)
        {
            super(sax, oii);
        }

        @Override
        public void doStartElement(String uri, String localName, String qName, AttributesXt atts) throws SAXException
        {
            super.doStartElement(uri, localName, qName, atts);
            
            // Only a dd or rd at depth 2 with a non-empty rfd sets the follow-up object; otherwise
            // the field keeps its current value.
            if(depth == 2 && ("dd".equals(localName) || "rd".equals(localName)))
            {
            	String sacDef = atts.getValue("rfd");
            	if(StringUtils.isNotEmpty(sacDef))
            	{
            		sacObject = _oiMap.getDependent(sacDef);
            	}
            }
        }
    }
}
