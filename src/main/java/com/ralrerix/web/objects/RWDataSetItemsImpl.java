/*
 * Flattens the working-set objects of every dataset into one list of generic working-set units, in
 * dataset order and then folder order. A first pass adds up the folder sizes so the list can be
 * created at that size. A second pass fills it, and when the total is zero the shared empty list
 * is kept.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWDataSetItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RWDataSetItemsImpl implements RWDataSetItems {
	
	
	private List<RWDataSetItemImpl> items = Collections.EMPTY_LIST;
	
	/**
	 * The fill pass works only if it sees the same folder contents as the count pass, because the
	 * empty list kept for a zero count cannot be added to.
	 */
	RWDataSetItemsImpl(RWDataSetsImpl dataSets) throws WebObjectsException {

		int count = 0;
		int size = dataSets.size();
		for(int i=0; i < size; i++) {
			count += dataSets.getImpl(i).getWorkingSetImpl().getWorkingSetObjects().size();
		}
		if(count > 0)
			items = new ArrayList<RWDataSetItemImpl>(count);

		size = dataSets.size();
		for(int i=0; i < size; i++) {
			WebFolder folder = dataSets.getImpl(i).getWorkingSetImpl().getWorkingSetObjectsImpl();
			int folderSize = folder.size();
			for(int j=0; j < folderSize; j++) {
				items.add(new RWWorkingSetUnitImpl(dataSets.getImpl(i), folder.get(j)));
			}
		}
	}
	
	
	


	public int size() {
		return items.size();
	}

	public RWDataSetItem get(int i) {
		return items.get(i);
	}
}
