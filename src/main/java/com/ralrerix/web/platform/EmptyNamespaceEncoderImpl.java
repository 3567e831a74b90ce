/*
 * Namespace encoder that changes nothing: init ignores its argument and both encode methods return
 * their input as is, so names and URIs stay in their natural form.
 */
package com.ralrerix.web.platform;

public class EmptyNamespaceEncoderImpl implements NamespaceEncoder
{
	public EmptyNamespaceEncoderImpl() {

    }

    @Override
	public void init(Object namespace) {

    }

    @Override
	public String encodeResourceURI(String uri) {
        return uri;
    }

    @Override
	public String encodeName(String name) {
        return name;
    }
}
