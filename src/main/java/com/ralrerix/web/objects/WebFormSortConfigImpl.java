/*
 * Form sort configuration that stores the target and form exactly as given, nulls included. It
 * writes them to a delta log as unit_id and unit_type when a target is set and as form_id when a
 * form is set.
 */
package com.ralrerix.web.objects;

class WebFormSortConfigImpl extends WebSortConfigImpl implements
        WebFormSortConfig {

    private WebAttributeForm form;
    private WebObjectInfo oi;

    WebFormSortConfigImpl(int sortType) {
        // The sort type field is inherited, and this constructor is the only place it is set here.
        this.sortType = sortType;
    }

    public WebAttributeForm getForm() {
        return form;
    }

    public WebObjectInfo getTarget() {
        return oi;
    }

    public void setForm(WebAttributeForm wfi)
            throws IllegalArgumentException {
        form = wfi;
    }

    public void setTarget(WebObjectInfo woi)
            throws IllegalArgumentException {
        oi = woi;
    }

    void appendSortSpecificDelta(RWDelta deltaLog) {
        if (oi != null) {
            deltaLog.addValueTag("unit_id", oi.getID());
            deltaLog.addValueTag("unit_type", oi.getType());
        }
        if (form != null) {
            deltaLog.addValueTag("form_id", form.getID());
        }
    }
}
