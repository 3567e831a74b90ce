/*
 * Callback pair for a grid or graph with a transaction selector. One overload receives a metric;
 * the other receives a template unit, an attribute and an attribute form. Java chooses between
 * them by argument count and types, so an implementer must handle both.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateUnit;

public interface RWDICVisitor
{
	void onDIC(RWGridGraphDef grid, WebTemplateMetric metric, RWTransactionSelector criteria);
	void onDIC(RWGridGraphDef grid, WebTemplateUnit unit, WebTemplateAttribute attribute, WebAttributeForm form, RWTransactionSelector criteria);
}
