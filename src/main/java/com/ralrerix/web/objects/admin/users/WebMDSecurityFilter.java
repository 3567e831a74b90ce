/*
 * Describes a persistable security filter object that exposes its filter expression, both as an
 * object and as plain text, and its top and bottom WebDimty levels.
 */
package com.ralrerix.web.objects.admin.users;

import com.ralrerix.utils.serialization.Persistable;
import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebObjectInfo;

public interface WebMDSecurityFilter extends WebObjectInfo,Persistable
{
	public WebExpression getExpression();
	public WebDimty getTopLevel();
	public WebDimty getBottomLevel();
	public String getExpressionPlainText();
}
