/*
 * Threshold collection owned by a template attribute. newThreshold yields
 * WebThresholdTemplateAttributeImpl instances bound to the owner and this collection. Each delta
 * is framed as a report_manipulation element carrying the method code, then unit_id and unit_type
 * from the owner's attribute. Transaction deltas use the same framing, and buildDeltaEnd closes
 * every open element down to report_manipulation.
 */
package com.ralrerix.web.objects;

/**
 * @exclude
 */
class WebThresholdsAttributeImpl extends WebThresholdsImpl {
    WebTemplateAttributeImpl owner;

    WebThresholdsAttributeImpl(WebObjectsFactory factory, WebTemplateAttributeImpl owner) {
        super(factory);
        this.owner = owner;
    }

    WebThresholdImpl newThreshold() {
        return new WebThresholdTemplateAttributeImpl(owner, this);
    }

    WebObjectInfoImpl getDependentContainer() {
        return owner.getDependentContainer();
    }

    String getManipulationTag() {
        return "report_manipulation";
    }

    String getManipulationMethodTag() {
        return "report_manipulation_method";
    }

    int getManipulationMethodTypeReorder() {
        return 61;
    }

    void buildDeltaStart(WebXMLBuilder ds, int methodType) {
        // report_manipulation is left open for the threshold content, so every call must be
        // followed by buildDeltaEnd.
        ds.addChild(getManipulationTag());
        ds.addValueTag(getManipulationMethodTag(), methodType);
        ds.addChild("unit_id");
        ds.addText(owner.getAttribute().getID());
        ds.closeElement();
        ds.addChild("unit_type");
        ds.addText(String.valueOf(owner.getAttribute().getType()));
        ds.closeElement(); // </unit_type>
    }
    
    void buildTransactionDeltaStart(WebXMLBuilder ds, int methodType) {
        this.buildDeltaStart(ds, methodType);
    }

    void buildDeltaEnd(WebXMLBuilder ds) {
        ds.closeElements(getManipulationTag(), true); // </report_manipulation>, close all
                                                        // elements
    }

    WebThresholdsImpl newThresholds() {
        // The copy keeps the same factory and owner, which createCopy relies on before populating
        // it.
        return new WebThresholdsAttributeImpl(this.getFactory(), this.owner);
    }

    void add(WebThresholdImpl newThresholdImpl) {
        super.add(newThresholdImpl);
    }
}
