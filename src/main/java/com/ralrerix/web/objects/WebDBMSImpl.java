package com.ralrerix.web.objects;

/**
 * A database management system object (type 57); it has no body beyond its object information.
 */
class WebDBMSImpl extends WebObjectInfoImpl implements WebDBMS {

	WebDBMSImpl(WebObjectsFactory factory) {
		super(factory, 57);
	}

	WebDBMSImpl(WebObjectsFactory factory, String id) {
		super(factory, id, 57);
	}
}
