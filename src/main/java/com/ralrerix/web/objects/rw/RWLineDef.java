/*
 * A field definition for a line that adds nothing beyond RWFieldDef.
 */
package com.ralrerix.web.objects.rw;

public abstract interface RWLineDef
  extends RWFieldDef
{
}
