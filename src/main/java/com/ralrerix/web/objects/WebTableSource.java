/*
 * Marks table-source object infos; it adds no members.
 */
package com.ralrerix.web.objects;

public abstract interface WebTableSource extends WebObjectInfo
{
}
