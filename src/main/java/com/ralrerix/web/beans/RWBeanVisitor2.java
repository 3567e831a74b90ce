package com.ralrerix.web.beans;

import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWSection;

/**
 * <code>RWBeanVisitor2</code> provides additional callbacks to visitor classes. In
 * particular, the following additional callbacks are provided:
 * <ul>
 * <li>Start and end iterations through the document.</li>
 * <li>Start and end subsections.</li>
 * </ul>
 *
 * @see RWBeanVisitor
 */
public interface RWBeanVisitor2 extends RWBeanVisitor{

    //Document functions implementations
    void onStart(RWDefinition definition, MarkupOutput mo);
    /**
     * Called once after the last node, pairing with onStart.
     */
    void onEnd(MarkupOutput mo);
  
    //section calls
    /**
     * Notifies the visitor that a new subsection started.
     * 
     * @param section the subsection.
     */
    void onStartSubsection(RWSection section, MarkupOutput mo);
    
    /**
     * Notifies the visitor that a subsection ended.
     * 
     * @param section the subsection.
     * @param isHorizontal <code>true</code> if the subsection is horizontal, or 
     * <code>false</code> if it is vertical.
     */
    void onEndSubsection( RWSection section, MarkupOutput mo, boolean isHorizontal );
}
