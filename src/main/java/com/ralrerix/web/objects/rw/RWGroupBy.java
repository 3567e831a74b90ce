/*
 * One level in a chain of group-by entries. It knows its key, level, unit and owning section, and
 * it links to the next and previous entries. It also carries sorts, subtotals and the attribute
 * forms to display.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSorts;

import java.util.List;

public abstract interface RWGroupBy
{
  public abstract String getKey();

  public abstract int getLevel();

  public abstract RWGroupByUnit getUnit();

  public abstract RWSectionDef getSection();

  public abstract RWGroupBy getNext();

  public abstract RWGroupBy getPrevious();

  /**
   * Takes a header and a footer, each given as an ID plus a data string.
   */
  public abstract void addHeaderFooter(String id, String hdata, String fId, String fdata);

  public abstract WebSorts getSorts();

  public abstract RWSubtotals getSubtotals();

  /**
   * Both attribute-form setters declare WebObjectsException, while their getters declare none.
   */
  public abstract void setAttributeFormsDisplayType(int type)
    throws WebObjectsException;

  public abstract int getAttributeFormsDisplayType();

  public abstract void setDisplayAttributeForms(List<String> formIDs)
    throws WebObjectsException;

  public abstract WebAttributeForms getDisplayAttributeForms();
}
