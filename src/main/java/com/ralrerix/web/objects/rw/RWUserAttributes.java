package com.ralrerix.web.objects.rw;

/**
 * A collection of user-defined attributes in the data set
 *
 */
public interface RWUserAttributes extends RWUserObjects<RWUserAttribute> {
}
