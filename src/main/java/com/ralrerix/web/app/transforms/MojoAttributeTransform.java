package com.ralrerix.web.app.transforms;

import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;

/**
 * Renders attributes and their forms as blocks for the mobile (JSON) client.
 */
public class MojoAttributeTransform {

	/**
	 * Returns the block of an attribute form: "did" and "n" (the form's ID and name), "dsc"
	 * (description), "fty" and "dty" (base form type and data type), "attId" (the attribute's ID).
	 */
	public static Block createAttrFormBlock(WebAttribute attribute, WebAttributeForm form) {
		Block b = BlockFactory.getInstance().newBlock();
		b.setOrCreateProperty("did", "String", form.getID());
		b.setOrCreateProperty("n", "String", form.getUseName());
		b.setOrCreateProperty("dsc", "String", form.getUseDescription());
		b.setOrCreateProperty("fty", "Integer", form.getBaseAttributeFormType());
		b.setOrCreateProperty("dty", "Integer", form.getBaseAttributeFormDataType());
		if (attribute != null) {
			b.setOrCreateProperty("attId", "String", attribute.getID());
		}
		return b;
	}
}
