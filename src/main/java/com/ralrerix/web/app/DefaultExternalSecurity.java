/*
 * Concrete class that adds nothing to AbstractExternalSecurity and inherits all its behavior.
 */
package com.ralrerix.web.app;

public class DefaultExternalSecurity extends AbstractExternalSecurity
{
}
