/*
 * Reads associated schedule collections from the session's WebObjectsFactory and hands them to
 * AssociatedSchedulesEventHandlerImpl, which edits them and stores the save result through
 * setXMLStatus. Collecting data fills only the project-associated collection. Per-object schedules
 * come from the target bean only when that bean is a ResultSetBean. The bean has no flat or XML
 * state of its own and produces no document.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.web.objects.WebAssociatedScheduleSource;
import com.ralrerix.web.objects.WebAssociatedSchedules;
import com.ralrerix.web.objects.WebIServerSubscriptionTrigger;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.w3c.dom.Document;

public class AssociatedSchedulesBeanImpl extends AbstractWebBean implements AssociatedSchedulesBean {

    protected WebEventHandler newDefaultEventHandler() {
        return new AssociatedSchedulesEventHandlerImpl();
    }

    /**
     * Only the project-associated collection is populated here. Its WebObjectsException is
     * rethrown wrapped in a WebBeanException.
     */
    protected void doCollectData() throws WebBeanException {
        try {
            WebAssociatedSchedules assignedSchedules = this.getProjectAssociatedSchedules();
            assignedSchedules.populate();
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
    }

    /**
     * Nothing is saved or restored, so after a restore the bean depends wholly on the factory and
     * the target bean.
     */
    protected void doFlatState(FlatStateSerializer serializer, int mode, FlatStateTokenizer tokenizer) {

    }

    protected AbstractHandler getStateHandler() {
        return null;
    }

    public int getType() {
        return 0;
    }

    /**
     * Unlike AnnotationBeanImpl, this does nothing instead of throwing.
     */
    protected void saveXMLState(XMLStateSerializer serializer, int mode) {

    }

    public Document getDocument() throws WebBeanException {
        return null;
    }

    /**
     * Writes the inherited _status field; the event handler sets it before and after a save.
     */
    public void setXMLStatus(int xmlStatus) {
        this._status = xmlStatus;
    }

    public int getXMLStatus() {
        return _status;
    }

    @Override
    public WebAssociatedSchedules getProjectAssociatedSchedules() {
        return this.getWebObjectsFactory().getAssociatedScheduleSource().getProjectAssociatedSchedules();
    }

    @Override
    public WebAssociatedSchedules getAssociatedSchedulesForObject() {
        WebAssociatedScheduleSource scheduleSource = this.getWebObjectsFactory().getAssociatedScheduleSource();
        // Returns null when there is no target bean or when it is not a ResultSetBean.
        if (this.getTargetBean() instanceof ResultSetBean) {
            return scheduleSource.getWebAssociatedSchedulesForObject((ResultSetBean) this.getTargetBean());
        }
        return null;
    }

    @Override
    public WebAssociatedSchedules getProjectLevelSchedules() {
        return this.getWebObjectsFactory().getAssociatedScheduleSource().getProjectLevelSchedules();
    }

    public WebIServerSubscriptionTrigger getISSTriger(String id) throws WebObjectsException, IllegalArgumentException {
        WebObjectsFactory f = this.getWebObjectsFactory();
        WebObjectSource os = f.getObjectSource();
        // The object is fetched as a schedule trigger type and cast, so an ID that yields another
        // kind of object fails with ClassCastException.
        return (WebIServerSubscriptionTrigger) os.getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger);
    }

}
