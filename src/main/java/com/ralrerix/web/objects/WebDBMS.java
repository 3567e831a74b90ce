package com.ralrerix.web.objects;

/**
 * ************************************************
 * WebDBMS
 * <P>
 * This interface defines a WebDBMS object. This object is also known as the DBMS object. Represents the Database Management
 * System defined to this project
 * 
 * ************************************************
 */
public interface WebDBMS extends WebObjectInfo {

}
