/*
 * Link between a source id and a target id; PAIR_SEPARATOR is a single space.
 */
package com.ralrerix.web.objects.rw;

public interface RWAttributeLink {
	String PAIR_SEPARATOR = " ";  
    String getSourceId();
    String getTargetId();
}
