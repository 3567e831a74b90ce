/*
 * Exposes an expression, an optional working set and two settable integer IDs, start node and
 * active expression, as a transformable object.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebWorkingSet;

public interface ExpressionObject extends Transformable {
    public WebExpression getExpression();

    public int getStartNodeID();

    public void setStartNodeID(int id);

    static public final int START_FROM_ROOT = -1;

    public int getActiveExpID();

    public void setActiveExpID(int id);

    public WebWorkingSet getWorkingSet();
}
