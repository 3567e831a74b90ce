/*
 * Callbacks for walking sections and the objects inside them.
 */
package com.ralrerix.web.objects.rw;

public interface RWVisitor {

   
   public void onStartSection(RWSection section);

   
   public void onEndSection(RWSection section);

   
   public void onObject(RWObject object);
}
