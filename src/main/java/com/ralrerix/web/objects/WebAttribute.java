/*
 * Exposes an attribute's form collections (default, per mode, browse and template), its element
 * source and dimension attribute, and whether it needs a lookup table or is a project attribute.
 */
package com.ralrerix.web.objects;

public interface WebAttribute extends WebObjectInfo {

    WebAttributeForms getForms();

    WebAttributeForms getForms(int mode);

    WebAttributeForms getBrowseForms();

    WebAttributeForms getTemplateForms();

    WebElementSource getElementSource();

    WebDimensionAttribute getDimensionAttribute() throws WebObjectsException;

    boolean requiresLookupTable();

    boolean isProjectAttribute();
}
