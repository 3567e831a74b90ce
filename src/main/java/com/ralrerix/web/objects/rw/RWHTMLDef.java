/*
 * A field definition for HTML that adds nothing beyond RWFieldDef.
 */
package com.ralrerix.web.objects.rw;

public abstract interface RWHTMLDef
  extends RWFieldDef
{
}
