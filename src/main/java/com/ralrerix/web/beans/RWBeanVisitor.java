package com.ralrerix.web.beans;

import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;

/**
 * Callbacks made for each node while a document is iterated; mo is the optional markup output and
 * may be null.
 */
public interface RWBeanVisitor
{
    // section calls
    void onStartSection( RWSection section, MarkupOutput mo );
    /**
     * Paired with onStartSection for the same section.
     */
    void onEndSection( RWSection section, MarkupOutput mo );
  
    /**
     * Objects that are not views are passed here.
     */
    void onObject( RWObject obj, MarkupOutput mo );
    /**
     * Objects are passed here together with an RWBean.
     */
    void onObject( RWBean wcBean, RWObject obj, MarkupOutput mo );
    /**
     * Views are passed here with their ViewBean (the definition bean in design mode).
     */
    void onObject( ViewBean viewBean, RWObject obj, MarkupOutput mo );
}
