package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebCustomGroup;

/**
 * CustomGroupBean provides access to an underlying CustomGroup web object.
 */
public interface CustomGroupBean extends EditableObjectBean {
   /**
    * Implementations fetch the custom group lazily from the object info.
    */
   public WebCustomGroup getCustomGroup() throws WebBeanException ;
}
