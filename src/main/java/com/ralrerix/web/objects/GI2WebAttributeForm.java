package com.ralrerix.web.objects;

/**
 * Helpers for WebAttributeForm processing.
 */
public class GI2WebAttributeForm {

    /**
     * Sets the usesDescription property of an attribute form.
     *
     * @param form the attribute form
     * @param description the value to set
     */
    public static void setUsesDescription(WebAttributeForm form, String description) {
        // Throws ClassCastException for any form that is not a WebAttributeFormImpl.
        WebAttributeFormImpl formImpl = (WebAttributeFormImpl) form;
        formImpl.setUseDescription(description);
    }

}
