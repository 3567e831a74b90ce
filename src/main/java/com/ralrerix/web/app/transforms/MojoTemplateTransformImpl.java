package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.tasks.AbstractParseMetricTask;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebThreshold;
import com.ralrerix.web.objects.WebThresholds;

import java.util.Locale;

/**
 * Renders parts of a template for the mobile (JSON) client.
 */
public class MojoTemplateTransformImpl {

	/**
	 * Returns one block per threshold: "id", "n", "en" (enabled), "tt" (threshold type), "act"
	 * (action), "scp" (scope), "rpt" and "rtx" (replace type and text, when defined), "tgt" (the
	 * target object), "expr" (the condition, as built by {@link ExpressionBlockBuilder}) and "fmt" (its
	 * format's own properties, by property set).
	 */
	public static BlockList getThresholdsBlockList(WebThresholds thresholds, AppContext appContext, Locale locale) throws Exception {
		BlockList list = BlockFactory.getInstance().newBlockList();
		for (int i = 0; thresholds != null && i < thresholds.size(); i++) {
			WebThreshold t = thresholds.get(i);
			Block b = list.addNewBlock();
			b.setOrCreateProperty("id", "String", t.getId());
			b.setOrCreateProperty("n", "String", t.getName());
			b.setOrCreateProperty("en", "Boolean", t.isEnabled());
			b.setOrCreateProperty("tt", "Integer", t.getThresholdType());
			b.setOrCreateProperty("act", "Integer", t.getThresholdAction());
			b.setOrCreateProperty("scp", "Integer", t.getScope());
			if (t.isReplaceTypeDefined()) {
				b.setOrCreateProperty("rpt", "Integer", t.getReplaceType());
				b.setOrCreateProperty("rtx", "String", t.getReplaceText());
			}
			b.setOrCreateProperty("tgt", "Block", ExpressionBlockBuilder.objectBlock(t.getTarget()));
			b.setOrCreateProperty("expr", "Block", new ExpressionBlockBuilder(t.getExpression(), appContext, locale).build());
			b.setOrCreateProperty("fmt", "Block", AbstractParseMetricTask.buildSingleFormat(t.getFormat()));
		}
		return list;
	}
}
