/*
 * Collects cube refresh settings at an all-level default and per table, and renders them as XML.
 * Each per-table setting lives in one of two maps keyed by table name, so a table may have an
 * action, a refresh type or both; getAllTables and getRawXML merge the two key sets. Separate
 * flags record whether the all-level values were set, so the -1 defaults are not confused with set
 * values. IRR state, old IRR state and the message ID are plain holders that clear leaves
 * untouched.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.XMLBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebSubscriptionEMMACubeOptionsImpl implements
		WebSubscriptionEMMACubeOptions {

	/**
	 * This stays -1 while unset; isAllRefreshTypeSet, not this value, decides whether it is
	 * written.
	 */
	private int allRefreshType = -1;

	private boolean isAllRefreshTypeSet = false;

	private int allAction = -1;

	private boolean isAllActionSet = false;

	private boolean hasIRR = false;
	
	private boolean oldHasIRR = false;
	
	private String messageID;

	private Map<String, Integer> refreshTypeMap = new HashMap<String, Integer>();

	private Map<String, Integer> actionMap = new HashMap<String, Integer>();

	public int getAllLevelRefreshType() {
		return allRefreshType;
	}

	public void setAllLevelRefreshType(int allRefreshType) {
		this.allRefreshType = allRefreshType;
		isAllRefreshTypeSet = true;
	}

	public int getAllLevelAction() {
		return allAction;
	}

	public void setAllLevelAction(int allAction) {
		this.allAction = allAction;
		isAllActionSet = true;
	}

	public void clear() {
		allRefreshType = -1;
		allAction = -1;
		isAllRefreshTypeSet = false;
		isAllActionSet = false;
		refreshTypeMap.clear();
		actionMap.clear();
	}

	/**
	 * The stored value is unboxed, so a table with no refresh type throws NullPointerException;
	 * getTableAction works the same way.
	 */
	public int getTableRefreshType(String tableName) {
		return (refreshTypeMap.get(tableName)).intValue();
	}

	public void setTableRefreshType(String tableName, int refreshType) {
		refreshTypeMap.put(tableName, refreshType);
	}

	public int getTableAction(String tableName) {
		return (actionMap.get(tableName)).intValue();
	}

	public void setTableAction(String tableName, int action) {
		actionMap.put(tableName, action);
	}

	/**
	 * A table found in both maps appears once, and the order follows the hash set, so it is not
	 * fixed.
	 */
	public String[] getAllTables() {
		Set tableSet = new HashSet();
		Object key;
		Iterator it = refreshTypeMap.keySet().iterator();
		for (; it.hasNext();) {
			key = it.next();
			tableSet.add(key);
		}
		it = actionMap.keySet().iterator();
		for (; it.hasNext();) {
			key = it.next();
			tableSet.add(key);
		}
		return (String[]) tableSet.toArray(new String[tableSet.size()]);
	}

	/**
	 * Emits an emma_cube_options element holding one ts element. The ts element carries crt and ac
	 * only if they were set, and contains one tb element per table with its did and whichever of
	 * ac and crt that table has.
	 */
	public String getRawXML() {

		Set tableSet = new HashSet();
		String tableName;

		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("emma_cube_options");
		xmlBuilder.addChild("ts");

		if (isAllRefreshTypeSet) {
			xmlBuilder.addAttribute("crt", allRefreshType);
		}
		if (isAllActionSet) {
			xmlBuilder.addAttribute("ac", allAction);
		}

		Iterator it = refreshTypeMap.keySet().iterator();
		for (; it.hasNext();) {
			String key = (String) it.next();
			tableSet.add(key);
		}

		it = actionMap.keySet().iterator();
		for (; it.hasNext();) {
			String key = (String) it.next();
			tableSet.add(key);
		}
		
		it = tableSet.iterator();
		for (; it.hasNext();) {
			String key = (String) it.next();
			tableName = key;
			xmlBuilder.addChild("tb");
			xmlBuilder.addAttribute("did",tableName);
			
			if (actionMap.containsKey(tableName)) {
				xmlBuilder.addAttribute("ac", actionMap.get(tableName)
						.intValue());
			}
			if (refreshTypeMap.containsKey(tableName)) {
				xmlBuilder.addAttribute("crt", refreshTypeMap.get(tableName)
						.intValue());
			}
			// Closes each tb; the two closes after the loop end ts and then emma_cube_options,
			// matching the two opening addChild calls.
			xmlBuilder.closeElement();
		}
		xmlBuilder.closeElement();
		xmlBuilder.closeElement();
		return xmlBuilder.toString();
	}

	public boolean isAllLevelRefreshTypeSet() {
		return isAllRefreshTypeSet;
	}

	public boolean isAllLevelActionSet() {
		return isAllActionSet;
	}

	public void setIRRState(boolean hasIRR) {
		this.hasIRR = hasIRR;
	}
	
	public boolean getIRRState() {
		return hasIRR;
	}
	
	public void setOldIRRState(boolean oldHasIRR) {
		this.oldHasIRR = oldHasIRR;
	}

	public boolean getOldIRRState() {
		return oldHasIRR;
	}
	
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	
	public String getMessageID() {
		return messageID;
	}
}
