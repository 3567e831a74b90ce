/*
 * Ties a threshold to a report unit definition. It gives the threshold a format based on the
 * unit's own format and supplies the tags and method type codes used for its deltas. Delta output
 * merges modified and original properties, with modified ones taking precedence, and the parent is
 * identified by the unit definition's key.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.IntegerPool;
import com.ralrerix.web.objects.rw.RWThresholdText;

import java.util.Map;
import java.util.Set;

class RWThresholdImpl extends WebThresholdImpl implements RWThresholdText {
    RWUnitDefImpl unitDef;

    RWThresholdImpl(WebThresholdsImpl parent, RWUnitDefImpl unitDef) {
        super(parent);
        this.unitDef = unitDef;

        // Prepare format object for the threshold.
        this.format = unitDef.createFormatImpl(IntegerPool.get(1), false);
        ((RWFormatImpl) format).setBaseImpl(unitDef.getFormatImpl(), true);
    }

    @Override
    void buildDeltaModifiedProperties(WebXMLBuilder builder) {
        builder.addChild("threshold_properties");

        // Modified properties are written first, and an original property follows only if no
        // modified one has the same name. For example, modified color plus original color and size
        // yields color once, from the modified set, then size.
        if (modifiedProperties != null && !modifiedProperties.isEmpty()) {
            buildModifiedProperties(builder);
        }

        if (oprops != null && !oprops.isEmpty()) {
            for (Map.Entry e : (Set<Map.Entry>) oprops.entrySet()) {
                // for delta XML, the priority of modified properties > original properties
                boolean addOprop = true;
                if (modifiedProperties != null && modifiedProperties.containsKey((String) e.getKey())) {
                    addOprop = false;
                }

                if (addOprop) {
                    // Each original property becomes a child element named by its key, with its
                    // value as text.
                    builder.addChild((String) e.getKey());
                    builder.addText((String) e.getValue());
                    builder.closeElement();
                }
            }
        }

        // close threshold_properties tag
        builder.closeElement();
    }

    @Override
    String getFormatTag() {
        return "rwfmt";
    }

    @Override
    int getManipulationMethodTypeCreate() {
        // Method type codes returned for the create, update and remove deltas.
        return 53;
    }

    @Override
    int getManipulationMethodTypeRemove() {
        return 55;
    }

    @Override
    int getManipulationMethodTypeUpdate() {
        return 54;
    }

    void buildParentObject(WebXMLBuilder builder) {
        // Identifies the owning unit by its key inside rw_node_key.
        builder.addChild("rw_node_key");
        builder.addText(unitDef.getKey());
        builder.closeElement();
    }
}
