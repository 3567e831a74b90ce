/*
 * A selector control whose current element can be set by key.
 */
package com.ralrerix.web.objects.rw;

public interface RWPanelStackControl extends RWSelectorControl {

	void setCurrentElement(String elementKey);

}
