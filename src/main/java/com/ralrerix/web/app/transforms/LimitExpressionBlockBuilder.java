package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Locale;

/**
 * Builds the block of a view's limit expression. A metric of the limit that the view no longer
 * holds is flagged "miss" (true), so the client can show the condition as broken.
 */
public class LimitExpressionBlockBuilder extends ExpressionBlockBuilder {

	private final WebViewInstance viewInstance;

	public LimitExpressionBlockBuilder(WebViewInstance viewInstance, WebExpression expression, AppContext appContext, Locale locale) {
		super(expression, appContext, locale);
		this.viewInstance = viewInstance;
	}

	protected Block buildNode(WebNode node) {
		Block b = super.buildNode(node);
		if (node instanceof WebShortcutNode && viewInstance != null) {
			WebObjectInfo target = ((WebShortcutNode) node).getTarget();
			if (target != null && target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric && !holdsMetric(target.getID())) {
				b.setOrCreateProperty("miss", "Boolean", Boolean.TRUE);
			}
		}
		return b;
	}

	private boolean holdsMetric(String id) {
		try {
			WebTemplateMetrics metrics = viewInstance.getTemplate().getTemplateMetrics();
			for (int i = 0; i < metrics.size(); i++) {
				if (id.equals(metrics.get(i).getMetric().getID())) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return true;
		}
	}
}
