package com.ralrerix.web.blocks;

import static org.junit.Assert.assertEquals;

import com.ralrerix.web.blocks.renderers.XmlRendererANF;

import org.junit.Test;

/**
 * How a task's block tree renders: plain values, a nested block and a list, as XML and as JSON.
 */
public class BlockRenderingTest {

	private static Block sample() {
		Block b = BlockFactory.getInstance().newBlock();
		b.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("fd");
		b.put("n", "A & \"B\"");
		b.put("tp", Integer.valueOf(8));
		b.put("unset", null);
		b.putNewBlock("owner").put("id", "U1");
		BlockList items = b.putNewList("items");
		items.addNewBlock().put("n", "x");
		items.addNewBlock().put("ok", Boolean.TRUE);
		return b;
	}

	@Test
	public void xmlPutsPlainValuesInAttributesAndBlocksAndListsInChildElements() {
		BlockContext context = new BlockContext();
		context.setRenderer(new XmlRendererANF());
		assertEquals("<fd n=\"A &amp; &quot;B&quot;\" tp=\"8\"><owner id=\"U1\"/>"
				+ "<items><block n=\"x\"/><block ok=\"true\"/></items></fd>",
				sample().generateMarkup(context).getCopyAsString());
	}

	@Test
	public void jsonIsTheDefaultAndKeepsTypesOrderAndNesting() {
		// GenericJsonGenerator writes JavaScript-style literals: single-quoted strings
		assertEquals("{'n':'A & \\\"B\\\"','tp':8,'owner':{'id':'U1'},'items':[{'n':'x'},{'ok':true}]}",
				sample().generateMarkup(null).getCopyAsString());
	}
}
