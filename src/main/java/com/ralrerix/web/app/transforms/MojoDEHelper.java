package com.ralrerix.web.app.transforms;

import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDerivedElement;
import com.ralrerix.web.objects.WebDerivedElements;
import com.ralrerix.web.objects.rw.RWUserDEObject;

/**
 * Renders a document's derived-element object as a block for the mobile (JSON) client.
 */
public class MojoDEHelper {

	/**
	 * Returns "did" and "n" of the object, "attr" (its attribute's "did" and "n") and "des", one
	 * block per derived element: "did", "n", "et" (element type), "vis", "sc" and "sp" (visible,
	 * show children, show parent). An empty block when de is null.
	 */
	public static Block generateDEBlock(RWUserDEObject de) {
		BlockFactory f = BlockFactory.getInstance();
		Block b = f.newBlock();
		if (de == null) {
			return b;
		}
		b.setOrCreateProperty("did", "String", de.getID());
		b.setOrCreateProperty("n", "String", de.getName());
		WebAttribute attr = de.getAttribute();
		if (attr != null) {
			Block ab = b.putNewBlock("attr");
			ab.setOrCreateProperty("did", "String", attr.getID());
			ab.setOrCreateProperty("n", "String", attr.getDisplayName());
		}
		BlockList list = b.putNewList("des");
		WebDerivedElements des = de.getElements();
		for (int i = 0; des != null && i < des.size(); i++) {
			WebDerivedElement e = des.get(i);
			Block eb = list.addNewBlock();
			eb.setOrCreateProperty("did", "String", e.getID());
			eb.setOrCreateProperty("n", "String", e.getDisplayName());
			eb.setOrCreateProperty("et", "Integer", e.getElementType());
			eb.setOrCreateProperty("vis", "Boolean", e.isVisible());
			eb.setOrCreateProperty("sc", "Boolean", e.getShowChildren());
			eb.setOrCreateProperty("sp", "Boolean", e.getShowParent());
		}
		return b;
	}
}
