package com.ralrerix.web.app.addons;

/**
 * An add-on of the web application, named by class in an add-on entry of the page
 * configuration; its properties are set through the setters the entry names.
 */
public interface AppAddOns {
}
