/*
 * The contract for a node in a title hierarchy: parent link, span, target object, child
 * enumeration, element list, resolved title units index, display name, axis type and a check for
 * the current selector element.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;
import java.util.List;

public interface WebTitleUnit {

	  public abstract WebTitleUnit getParent();

	  public abstract int getSpan();

	  public abstract WebObjectInfo getTarget()
	    throws WebObjectsException;

	  public abstract Enumeration<WebTitleUnit> getChildEnum();

	  public abstract List<WebElement> getWebElements();

	  public abstract int getResolvedTitleUnitsIndex();

	  public abstract String getDisplayName();
	  
	  public int getAxisType();
	  
	  public boolean isCurrentSelectorElement();

	}
