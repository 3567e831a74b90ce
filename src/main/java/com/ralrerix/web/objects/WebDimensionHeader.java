/*
 * Header that also exposes an attribute and an attribute form.
 */
package com.ralrerix.web.objects;

public interface WebDimensionHeader extends WebHeader
{
    WebAttribute getWebAttribute();

    WebAttributeForm getWebAttributeForm();
}
