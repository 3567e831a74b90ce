package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;

/**
 * Helpers that fill blocks from a view's graph and template, for the format editors.
 */
public class ViewBeanTransformHelper {

	/**
	 * Sets the graph's properties on the block: "mjt" and "mnt" (major and minor type), "h" and
	 * "w" (size), "ahz" and "avt" (autosize), "img" (image type), "cat" and "ser" (categories and
	 * series), "gta" (graph types available).
	 */
	public static void generateGraphProperties(WebGraph graph, AppContext appContext, Block block) {
		block.setOrCreateProperty("mjt", "Integer", graph.getMajorType());
		block.setOrCreateProperty("mnt", "Integer", graph.getMinorType());
		block.setOrCreateProperty("h", "Integer", graph.getHeight());
		block.setOrCreateProperty("w", "Integer", graph.getWidth());
		block.setOrCreateProperty("ahz", "Boolean", graph.getAutosizeHorizontal());
		block.setOrCreateProperty("avt", "Boolean", graph.getAutosizeVertical());
		block.setOrCreateProperty("img", "Integer", graph.getImageType());
		block.setOrCreateProperty("cat", "Integer", graph.getCategories());
		block.setOrCreateProperty("ser", "Integer", graph.getSeries());
		block.setOrCreateProperty("gta", "Integer", graph.getGraphTypesAvailable());
	}

	/**
	 * Lists on the block, under "targets", the units of the template that can be formatted: each
	 * unit of the rows (axis 1) and columns (axis 2) with "n", "k" (key), "ut" (unit type) and
	 * "ax", and each metric with "n", "k" and "ut" 3 (the unit type of the metrics).
	 */
	public static void generateFormattingInfoBlock(WebTemplate template, AppContext appContext, Block block) {
		BlockList targets = block.putNewList("targets");
		addUnits(targets, template.getRows(), 1);
		addUnits(targets, template.getColumns(), 2);
		WebTemplateMetrics metrics = template.getTemplateMetrics();
		for (int i = 0; metrics != null && i < metrics.size(); i++) {
			Block b = targets.addNewBlock();
			b.setOrCreateProperty("n", "String", nameOf(metrics.get(i).getAlias(), metrics.get(i).getMetric().getName()));
			b.setOrCreateProperty("k", "Integer", metrics.get(i).getKey());
			b.setOrCreateProperty("ut", "Integer", 3);
		}
	}

	private static void addUnits(BlockList targets, WebAxis axis, int axisIndex) {
		for (int i = 0; axis != null && i < axis.size(); i++) {
			WebTemplateUnit u = axis.get(i);
			Block b = targets.addNewBlock();
			b.setOrCreateProperty("n", "String", nameOf(u.getAlias(), u.getName()));
			b.setOrCreateProperty("k", "Integer", u.getKey());
			b.setOrCreateProperty("ut", "Integer", u.getUnitType());
			b.setOrCreateProperty("ax", "Integer", axisIndex);
		}
	}

	/** A unit's name as shown: its alias, or its own name where the alias is null or empty (the default). */
	private static String nameOf(String alias, String name) {
		return alias != null && !alias.isEmpty() ? alias : name;
	}
}
