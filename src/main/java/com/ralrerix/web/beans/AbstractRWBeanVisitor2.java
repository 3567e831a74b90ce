/*
 * Adds empty start, end and subsection callbacks for RWBeanVisitor2, so subclasses override only
 * the document and subsection hooks they need.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWSection;

public class AbstractRWBeanVisitor2 extends AbstractRWBeanVisitor implements
RWBeanVisitor2 {

	public void onStart(final RWDefinition RWDefinition, final MarkupOutput output) {
		
	}

	public void onEnd(MarkupOutput output) {
		
	}

	public void onStartSubsection(final RWSection layout, final MarkupOutput output) {
		
	}

	public void onEndSubsection(final RWSection layout, final MarkupOutput output, final boolean isLast) {
		
	}

}
