package com.ralrerix.web.objects;

import java.util.Comparator;

/**
 * Case-insensitive name order; nulls, non-components and a null name on either side all compare as
 * equal.
 */
class WebSubscriptionComponentNameComparator implements Comparator {
	
	WebSubscriptionComponentNameComparator() {
	}
	
	public int compare(Object o1, Object o2) {
	    // if both arguments are not null, then do the comparison
		if (o1 != null && o2 != null) {
	 		if (o1 instanceof WebSubscriptionComponent &&
	 			o2 instanceof WebSubscriptionComponent) 
	 		{
	 			WebSubscriptionComponent comp1 = (WebSubscriptionComponent) o1;
	 			WebSubscriptionComponent comp2 = (WebSubscriptionComponent) o2;
							
                // Both names are checked for null; a null name on either side compares as equal.
                if (comp1.getName() != null && comp2.getName() != null)
				    return comp1.getName().compareToIgnoreCase(comp2.getName());
	 		}
		}
		return 0;
	}
}
