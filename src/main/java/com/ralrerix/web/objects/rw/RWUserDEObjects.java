/*
 * Typed collection of RWUserDEObject items that reuses the generic RWUserObjects operations.
 */
package com.ralrerix.web.objects.rw;

public interface RWUserDEObjects extends RWUserObjects<RWUserDEObject> {
}
