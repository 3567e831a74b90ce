/*
 * Turns map name conversion elements into a block list for one scope by making two passes over the
 * same elements. The first pass adds each element whose scope matches the requested scope,
 * ignoring case, and records its unique name. The second pass adds unscoped elements whose unique
 * name was not recorded. As a result, a scoped entry replaces the generic entry with the same
 * name, and all scoped blocks come before the generic ones.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.config.nameconversion.MapNameConversionElement;
import com.ralrerix.web.config.nameconversion.MapNameConversions;

import java.util.HashMap;

/**
 * Builds block lists from map name conversion elements
 */
public class NameConversionBlockBuilder {
	/**
	 * With a null or non-matching scope, the first pass adds nothing and every unscoped element is
	 * returned; elements with some other non-empty scope are skipped by both passes.
	 */
	public static BlockList getNameConversionList(MapNameConversions nameConversions, String scope) {
		BlockList list = BlockFactory.getInstance().newBlockList();
		// Used as a set of unique names; each stored value is true.
		HashMap observedUniqueNames = new HashMap();
				
		for (int i = 0; i < nameConversions.size(); i++) {
			MapNameConversionElement ele = nameConversions.getNameConversionElement(i);
			
			// scoped ncs, Scoped name conversion always take precedence
			String nameConversionScope = ele.getScope();
			if (StringUtils.isNotEmpty(nameConversionScope) && nameConversionScope.equalsIgnoreCase(scope)) {
				Block block = BlockFactory.getInstance().newBlock();
				
				block.setOrCreateProperty("n", "String", ele.getName());
				block.setOrCreateProperty("value", "String", ele.getNodeValue());
				block.setOrCreateProperty("sfv", "String", ele.getSecondaryFieldValue());
				block.setOrCreateProperty("role", "String", ele.getRole());
				block.setOrCreateProperty("shapeId", "String", ele.getShapeId());
				
				list.add(block);
				
				// Example: a scoped and an unscoped element both named X with scope matching
				// yields only the scoped block for X.
				observedUniqueNames.put(ele.getUniqueName(),  true);
			}
		}
		
		for (int i = 0; i < nameConversions.size(); i++) {
			MapNameConversionElement ele = nameConversions.getNameConversionElement(i);
			String uniqueName = ele.getUniqueName();
			
			// generic ncs
			if (!StringUtils.isNotEmpty(ele.getScope()) && !observedUniqueNames.containsKey(uniqueName)) {
				Block block = BlockFactory.getInstance().newBlock();
				
				block.setOrCreateProperty("n", "String", ele.getName());
				block.setOrCreateProperty("value", "String", ele.getNodeValue());
				block.setOrCreateProperty("sfv", "String", ele.getSecondaryFieldValue());
				block.setOrCreateProperty("role", "String", ele.getRole());
				block.setOrCreateProperty("shapeId", "String", ele.getShapeId());

				list.add(block);
			}
		}
		return list;
	}
}
