/*
 * Keyed control that points at several kinds of target. Unit targets are read by index or checked
 * by key. Dataset targets are kept by key, with an optional type. Placeholder targets are a map
 * from target key to a set of integer indexes. The control also carries selection flags,
 * subtotals, a parent unit, an info-window target and a topmost flag.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.utils.KeyedObject;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RWControl extends KeyedObject
{
	String getKey();
	int getType();
	int getTargetCount();
	RWUnitDef getTarget(int index);
	String[] getGroupByTargetKeys();
	/**
	 * Returns a raw Enumeration, so elements come back as Object and need a cast.
	 */
	Enumeration getTargets();
	public void addDatasetTarget(String targetKey);
	public void addDatasetTarget(String targetKey, int targetType);
	public void removeDatasetTarget(String targetKey);
	public boolean hasDatasetTarget(String targetKey);
	public List<String> getDatasetTargets();
	public void removeAllDatasetTargets();
	void setTargetType(int targetType);
	int getTargetType();
	/**
	 * Adding and removing unit targets declares the checked WebObjectsException, which callers
	 * must catch or declare; the dataset target methods declare none.
	 */
	void addTarget(String target) throws WebObjectsException;
	void addTarget(String target, String parentKey) throws WebObjectsException;
	void removeTarget(String target) throws WebObjectsException;
	boolean hasTarget(String targetKey);
	boolean canMultiSelect();
	boolean isShowAll();
	void setShowAll(boolean boverall);
	String getKeyContext();

	boolean canUseSubtotals();
	RWSubtotals getSubtotals();
	boolean hasTargets();
	boolean isUnset();
	/**
	 * Adding a placeholder declares WebObjectsException, while removing one declares nothing.
	 */
	void addPlaceHolderTarget(String targetKey, Set<Integer> indexSet) throws WebObjectsException;
	void removePlaceHolderTarget(String targetKey, Set<Integer> indexSet );
	Map<String,Set<Integer>> getPlaceHolderTargets();
	String[] getPlaceHolderGroupByTargetKeys();
	public int getTransactionAction();
	RWUnitDef getParent();
	
	/**
	 * Declares the unchecked IllegalArgumentException, so the compiler does not force callers to
	 * handle it.
	 */
	void setInfoWindowTarget(String targetKey) throws IllegalArgumentException;
	String getInfoWindowTarget();
	void generateGridControlFormatDelta();
	
	void setTopMost(boolean bTopMost);
	boolean isTopMost();
}
