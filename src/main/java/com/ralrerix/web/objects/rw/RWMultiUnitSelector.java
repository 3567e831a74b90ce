/*
 * A selector control that also hands out a WebExpression through a getter.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebExpression;

public interface RWMultiUnitSelector extends RWSelectorControl {

	WebExpression getExpression();

}
