/*
 * Declares no constants of its own and only inherits the object bean event codes.
 */
package com.ralrerix.web.beans;

public interface EnumFilterBeanEvents extends EnumObjectBeanEvents
{

}
