/*
 * A line field definition. It is built with type code 105 and reports field type 7. When added, it
 * has the definition fix its default width mode for this type before the inherited add step runs.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWLineDef;

class RWLineDefImpl extends RWFieldDefImpl implements RWLineDef {
    RWLineDefImpl(String key, RWDefinitionImpl rwDefImpl) {
        super(105, key, rwDefImpl);
    }

    void buildUnitTag(WebXMLBuilder xml, WebObjectInfoImpl oi, int mask) {
        super.buildUnitTag(xml, oi, mask);
    }

    int getDssFieldType() {
        return 7;
    }

    void onAdd() {
        // The width mode is fixed before super.onAdd runs.
        getRwDefImpl().fixDefaultWidthMode(getType());
        super.onAdd();
    }
}
