/*
 * Describes a unit that holds a list of field definitions and also takes on the RWTransactable
 * contract.
 */
package com.ralrerix.web.objects.rw;

import java.util.List;

public abstract interface RWFieldGroupDef
  extends RWUnitDef, RWTransactable
{
  public abstract List<RWFieldDef> getFields();
}
