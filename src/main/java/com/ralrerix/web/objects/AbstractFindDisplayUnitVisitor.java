package com.ralrerix.web.objects;

/**
 * Base class to support default implementation of a 'findUnit' display units traversal
 */
public abstract class AbstractFindDisplayUnitVisitor implements DisplayUnitsVisitor {
    /**
     * Stays null until a visitor stores the found unit, and that ends the traversal.
     */
    protected WebDisplayUnit result = null;

    /**
     * By default, the traversal continues until the desired display unit has been found
     * @return true while no display unit has been found
     */
    public boolean shallContinue(){
        return result == null;
    }
    
    /**
     * @return the result
     */
    public WebDisplayUnit getResult() {
        return result;
    }    
}
