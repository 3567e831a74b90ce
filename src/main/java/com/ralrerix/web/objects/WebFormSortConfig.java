package com.ralrerix.web.objects;

/**
 * Joins the form sort contract with sort configuration, adding no members of its own.
 */
public interface WebFormSortConfig extends WebFormSort, WebSortConfig {

}
