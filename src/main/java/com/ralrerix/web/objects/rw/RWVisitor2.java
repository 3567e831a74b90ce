/*
 * Adds callbacks for the start and end of a whole definition and for subsections.
 */
package com.ralrerix.web.objects.rw;

public interface RWVisitor2 extends RWVisitor {

   
   public void onStart(RWDefinition definition);

   
   public void onEnd();

   
   public void onStartSubsection(RWSection subsection);

   
   public void onEndSubsection(RWSection subsection, boolean empty);
}
