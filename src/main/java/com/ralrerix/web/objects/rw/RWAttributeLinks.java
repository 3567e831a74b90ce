/*
 * Collection of attribute links, read by index through size() and get(), and also available as a
 * map from strings to string sets or as a list of string sets.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RWAttributeLinks {
    int size();
    RWAttributeLink get(int index);
    Map<String, Set<String>> getLinksMap();
    List<Set<String>> getLinksCollection();
    boolean hasAttributeLinks(WebObjectInfo objectInfo);
}
