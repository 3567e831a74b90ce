package com.ralrerix.web.beans;

/*
 * Bean which contains properties for a User (a.k.a. Subscriber) Object.
 * <p>
 * Purpose: Contains default properteis as well as Address and Group Membership
 * associated with User Objects.
 */
public interface UserBean extends UserEntityBean {

}
