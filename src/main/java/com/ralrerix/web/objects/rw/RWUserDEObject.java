/*
 * User object that ties an object info record and an attribute to a derived elements collection.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDerivedElements;
import com.ralrerix.web.objects.WebObjectInfo;

public interface RWUserDEObject extends RWUserObject {

    WebObjectInfo getObjectInfo();

    WebDerivedElements getElements();
    
    WebAttribute getAttribute();
}
