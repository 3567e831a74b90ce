/*
 * Element selector with a list of candidate attributes, which are set from an id array and a name
 * array.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebAttribute;

import java.util.List;

public interface RWAttributeSelector extends RWElementSelector {
    List<WebAttribute> getCandidateAttrs();
    void setCandidateAttributes(String[] attributeIds, String[] attributeNames);
}
