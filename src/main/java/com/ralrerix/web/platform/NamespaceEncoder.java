package com.ralrerix.web.platform;

/**
 * Interface defining the methods used to encode.
 * resource URIs and namespaces (the names of queryStrings, form elements, etc.).
 * <br><br> 
 * Implement this class if you need to do a special encoding of the name
 * (especially for names of EBO controls). An implementation exist
 * but which do not encode the names.
 */
public interface NamespaceEncoder
{
    /**
     * Initialized the encoder. After successful initialization, the encodeResourceURI and encodeName methods 
     * must be usable.
     * @param context Class to use in encode.
     */
    public void init(Object context);

    /**
     * Encodes a resource URI. The primary reason for this are consistency (a constructed URI
     * for a resource and a resource URI that can be read elsewhere will correspond to the
     * same name). Additionally, a properly configured EBO Controllermight be able to determine
     * which resource is being requested. A secondary reason is to prevent unauthorized access
     * to valid resources, which would require the Controller to encrypt the generated resource
     * URI.
     *
     * @param uri Natural URI as used by ServletContext.getResource
     *
     * @return Unique URI (possibly encoded to hide the name and generate a unique name) of object
     *         represented by uri
     */
    public String encodeResourceURI(String uri);

    /**
     * Unique but possibly reversible name for representing name (of a form element, Cookie or
     * parameter name in a query string or form field).
     *
     * @param name Natural name as used by services (e.g., getParameter(name))
     *
     * @return Unique (and possibly reversible) name of object identified by name.
     */
    public String encodeName(String name);
}
