package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of a display units traversal that collects its results in a list
 */
public abstract class AbstractFindDisplayUnitsVisitor implements DisplayUnitsVisitor{
    /**
     * Raw list that subclasses fill; it is returned as is, without a copy.
     */
    protected ArrayList result = new ArrayList();

    /**
     * @return the result
     */
    public List getResult() {
        return result;
    }

    /**
     * By default, the traversal always continues.
     * @return true
     */
    public boolean shallContinue(){
        return true;
    }
}
