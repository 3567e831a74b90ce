package com.ralrerix.web.app.transforms;

import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWDataSets;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the document transforms.
 */
public class RWTransformHelper {

	/** Item kinds for {@link #getOrderdRWDataSetItems}: metrics. */
	private static final long ITEMS_METRICS = 1L;

	/** Item kinds: attributes (the objects with elements to browse). */
	private static final long ITEMS_ATTRIBUTES = 2L;

	/** Item kinds: every other object (consolidations, custom groups...). */
	private static final long ITEMS_OTHERS = 4L;

	/**
	 * Returns the items of all the data sets whose kind is in the mask (a sum of the ITEMS_
	 * values; 7 for all), ordered by alias with the collator of the locale.
	 */
	public static List<RWDataSetItem> getOrderdRWDataSetItems(RWDataSets dataSets, Locale locale, long mask) {
		List<RWDataSetItem> items = new ArrayList<RWDataSetItem>();
		try {
			for (Iterator<RWDataSetItem> it = dataSets.getAllItems().iterator(); it.hasNext();) {
				RWDataSetItem item = it.next();
				WebObjectInfo o = item.getObject();
				int type = o == null ? 0 : o.getType();
				long kind = type == 4 ? ITEMS_METRICS : type == 12 ? ITEMS_ATTRIBUTES : ITEMS_OTHERS;
				if ((mask & kind) != 0) {
					items.add(item);
				}
			}
		} catch (WebObjectsException e) {
			Log.logger.throwing(RWTransformHelper.class.getName(), "getOrderdRWDataSetItems", e);
		}
		final Collator collator = Collator.getInstance(locale != null ? locale : Locale.getDefault());
		Collections.sort(items, new Comparator<RWDataSetItem>() {
			public int compare(RWDataSetItem a, RWDataSetItem b) {
				return collator.compare(String.valueOf(a.getAlias()), String.valueOf(b.getAlias()));
			}
		});
		return items;
	}

	/**
	 * Returns the value of a document property, or null when the document does not have it.
	 */
	public static String getRWPropertyValue(RWBean bean, String propertySetName, String propertyName) {
		WebProperty p = bean.getRWProperty(propertySetName, propertyName);
		return p == null ? null : p.getValue();
	}
}
