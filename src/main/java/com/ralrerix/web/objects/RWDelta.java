/*
 * Builds manipulation XML: startDelta opens an rw_manipulation element tagged with a method
 * number, endDelta closes it, and the buffer's text is the result.
 */
package com.ralrerix.web.objects;

public class RWDelta extends WebXMLBuilder {

    public RWDelta startDelta(int method) {
        addChild("rw_manipulation");
        addValueTag("rw_manipulation_method", method);
        return this;
    }

    public RWDelta endDelta() {
        closeElements("rw_manipulation", true);
        return this;
    }

    public boolean hasDeltas() {
        return getBuffer().length() > 0;
    }

    public String getXml() {
        return getBuffer().toString();
    }

}
