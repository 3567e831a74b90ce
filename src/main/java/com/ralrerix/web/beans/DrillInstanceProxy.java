/*
 * Wraps a WebDrillInstance on behalf of a ReportBeanImpl so that drill results are handed to the
 * bean rather than returned raw. Both drill methods pass the new report instance through
 * getProxyRenamed, which registers it with the bean through setReportInstance and renames the
 * bean's object by appending "->" and each named drill action. The no-argument drill also saves
 * the result to the inbox when the bean asks for it and the drill produced a different message.
 * All other methods delegate directly.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDrillAction;
import com.ralrerix.web.objects.WebDrillActions;
import com.ralrerix.web.objects.WebDrillElements;
import com.ralrerix.web.objects.WebDrillInstance;
import com.ralrerix.web.objects.WebDrillMap;
import com.ralrerix.web.objects.WebDrillPath;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.webapi.EnumDSSXMLDrillType;

/**
 * Wrapper for WebDrillInstance to provide access through an Object bean.
 *
 * @exclude
 */
class DrillInstanceProxy implements WebDrillInstance {
    /**
     * The wrapped drill instance; it is non-null for the proxy's whole life.
     */
    private WebDrillInstance _wdi = null;
    /**
     * The report bean whose instance, object name and object ID are updated by each drill.
     */
    private ReportBeanImpl _rb = null;

    /**
     * Both arguments are required; a ReportBean that is not a ReportBeanImpl fails the cast.
     */
    DrillInstanceProxy(WebDrillInstance wdi, ReportBean op) {
        if (wdi == null) {
            throw new IllegalArgumentException("Null WebDrillInstance." );
        }

        if (op == null) {
            throw new IllegalArgumentException("Null ReportBean." );
        }
        _wdi = wdi;
        _rb = (ReportBeanImpl) op;
    }

     public WebReportInstance drill()
        throws WebObjectsException {
        // The base message ID is read before drilling so that it can be compared with the result's
        // message ID afterwards.
        String originalMessageID = _wdi.getBaseInstance().getMessageID();
        WebReportInstance wri = _wdi.drill();
        // The inbox save happens only when the bean's save-to-inbox setting is on and the drill
        // produced a new message ID; a drill that returns the same message saves nothing.
        if (_rb.getSaveToInbox() && (!originalMessageID.equals(wri.getMessageID()))) {
            //save instance to Inbox
            InboxBean inboxbean = (InboxBean)BeanFactory.getInstance().newBean("InboxBean");
            // The inbox bean shares the report bean's session info, so the save runs in the same
            // session.
            inboxbean.setSessionInfo(_rb.getSessionInfo());
            try {
                // A WebBeanException from the save is swallowed, so the drill result is returned
                // whether or not the inbox save worked.
                inboxbean.saveToInbox(wri.getMessageID(), wri.getStateID());
            } catch (WebBeanException e) {
                // ignored
            }
        }
        return getProxyRenamed(wri);
    }

     public WebReportInstance drill(String a)
        throws WebObjectsException, IllegalArgumentException {
        // This overload goes straight to renaming and never saves to the inbox.
        return getProxyRenamed( _wdi.drill(a) );
    }

     public WebTemplateUnit getDrillTemplateUnit()
        throws WebObjectsException {
        return _wdi.getDrillTemplateUnit();
    }

     public void setDrillTemplateUnit(WebTemplateUnit template) {
        _wdi.setDrillTemplateUnit(template);
    }

     public void setDrillTemplateUnit(int a, int b) {
        _wdi.setDrillTemplateUnit(a, b);
    }

     public WebDrillElements getDrillElements() {
        return _wdi.getDrillElements();
    }

     public WebReportInstance getBaseInstance() {
        // The caller gets the ReportInstanceProxy returned by the bean's setReportInstance, not
        // the raw base instance.
        ReportInstanceProxy wria = _rb.setReportInstance(_wdi.getBaseInstance(),true);
        return wria;
    }

     public String getDrillXML()
        throws WebObjectsException {
        return _wdi.getDrillXML();
    }

     public WebDrillActions getDrillActions() {
        return _wdi.getDrillActions();
    }

     public void loadActionsFromDrillPath(int i)
        throws IllegalArgumentException, WebObjectsException {
        _wdi.loadActionsFromDrillPath(i);
    }

     public void loadActionsFromDrillPath(WebDrillPath wdp) {
        _wdi.loadActionsFromDrillPath(wdp);
    }

     public WebDrillMap getDrillMap()
        throws WebObjectsException {
        return _wdi.getDrillMap();
    }

    private String getDrilledReportName ( String originalReportName )
    {
        // Worked example: a report named "Sales" with actions named "Region", "" and "Year"
        // becomes "Sales->Region->Year"; null actions and actions with an empty name add nothing.
        StringBuffer newReportName = new StringBuffer(originalReportName);
        WebDrillActions wdas = getDrillActions();
        for ( int i = 0; i< wdas.size(); i++ )
        {
            WebDrillAction aWebDrillaction = wdas.get(i);
            if (aWebDrillaction != null)
            {
                // a drill action of type 11 without a name gives no valid object:
                // clear the report bean's object ID and return no name
                if (aWebDrillaction.getDrillType() == EnumDSSXMLDrillType.DssXmlDrillToGraphCoordinates
                        && (aWebDrillaction.getName() == null || aWebDrillaction.getName().length() == 0))
                {
                    _rb._objectID = null;
                    return null;
                }
                String drillAttr = aWebDrillaction.getName();
                if (drillAttr != null && drillAttr.length() > 0) {
                    newReportName.append("->" + drillAttr);
                }
            }
        }
        return newReportName.toString();
    }
    private WebReportInstance getProxyRenamed (WebReportInstance wri)
    {
        // Order matters: the new instance is set on the bean first, then pending apply-changes are
        // cleared, and only then is the current object name read and extended.
        ReportInstanceProxy rip = _rb.setReportInstance(wri, false);
        _rb.clearApplyChangesOnCollectData();
        try {
            _rb._objectName = getDrilledReportName (_rb.getObjectName());
        } catch (WebBeanException e) { _rb._objectName = getDrilledReportName (""); }
        return rip;
    }

    public void setFilterOnPageBy(boolean b) {
        _wdi.setFilterOnPageBy(b);
    }

    public boolean getFilterOnPageBy() {
        return _wdi.getFilterOnPageBy();
    }

}
