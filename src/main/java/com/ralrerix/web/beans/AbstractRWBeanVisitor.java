/*
 * Implements the RWBeanVisitor callbacks as no-ops, so a subclass overrides only the object and
 * section events it handles and writes nothing by default.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;

public class AbstractRWBeanVisitor implements RWBeanVisitor {

	public void onObject(final RWObject element, final MarkupOutput output) {
		
	}

	public void onStartSection(final RWSection section, final MarkupOutput output) {
		
	}

	public void onEndSection(final RWSection section, final MarkupOutput output) {
		
	}

	public void onObject(final RWBean controller, final RWObject element, final MarkupOutput output) {
		
	}

	public void onObject(final ViewBean controller, final RWObject element, final MarkupOutput output) {
		
	}

}
