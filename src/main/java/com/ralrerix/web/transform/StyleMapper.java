/*
 * Strategy a map condition calls with the style name, request context and its additional data
 * string.
 */
package com.ralrerix.web.transform;

public interface StyleMapper {

    StyleMapperResult mapStyle(String styleName, StyleRequestContext requestContext, String additionalData);

}
