/*
 * Keyed and indexed collection of data sets with a default entry and a joined set. It supports
 * removal and gives combined views of all items, user metrics, user attributes and user objects.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.web.objects.WebObjectsException;

public interface RWDataSets
{
	int size();
	RWDataSet get(int index);
	RWDataSet getByKey(String key);
	boolean containsKey(String key);
    /**
     * Declares the unchecked IllegalArgumentException; the two remove overloads instead declare
     * the checked WebObjectsException, and the second one takes a force flag.
     */
    boolean canRemove(String key) throws IllegalArgumentException;
	RWDataSet remove(String key) throws WebObjectsException;
	RWDataSet remove(String key, boolean force ) throws WebObjectsException;
	void clear();
	RWDataSet getDefault();
	/**
	 * Takes a key and returns an RWDataSet rather than void.
	 */
	RWDataSet setDefault(String key);
	KeyedList<RWDataSetItem> getAllItems() throws WebObjectsException;
	RWUserMetrics getAllUserMetrics() throws WebObjectsException;
	RWDataSet getJoinedDataSet();
	RWUserAttributes getAllUserAttributes() throws WebObjectsException;
	RWUserDEObjects getAllUserDEObjects() throws WebObjectsException;
	
	String getItemAlias(String key) throws WebObjectsException;

}
