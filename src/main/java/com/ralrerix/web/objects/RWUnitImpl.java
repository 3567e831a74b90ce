/*
 * A unit in a tree of sections holds its definition, a parent section attached after construction,
 * a threshold id and a transaction action. The navigation methods (first, last, siblings, root)
 * all work through the parent's child list, so setParent must have run before they are called on a
 * non-root unit. getRoot climbs parents until it reaches a unit with no parent. registerUnits
 * groups units under their definition key in a map the caller supplies. Subclasses supply child
 * access and visitor iteration.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWUnit;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class RWUnitImpl implements RWUnit {

  private static final String CLASSNAME =
      "com.ralrerix.web.objects.RWUnitImpl";

  /**
   * A null parent marks the root of the tree.
   */
  private RWSectionImpl parent;
  private RWUnitDefImpl definition;
  private String _thresholdId;
  private int transactionAction;

  RWUnitImpl(RWUnitDefImpl defImpl) {
    definition = defImpl;
  }

  void setParent(RWSectionImpl newParent) {
    parent = newParent;
  }

  public RWUnitDef getDefinition() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getDefinition", "Property value",
          definition);
    }
    return definition;
  }

  RWUnitDefImpl getDefImpl() {
    return definition;
  }

  public RWSection getParent() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getParent", "Property value",
          parent);
    }
    return parent;
  }

  public boolean isFirst() {
    // Compares identity, not equals. On a unit with no parent, getParent() returns null, so this
    // throws NullPointerException.
    return (this == getParent().getChild(0));
  }

  public boolean isLast() {
    // With three children this compares against getChild(2).
    return (this == getParent().getChild(getParent().getChildCount() - 1));
  }

  public RWUnit nextSibling() {
    RWUnit nextSib = null;
    // Example: with three children and this unit at index 1, 1 < 2 holds, so child 2 is returned.
    // At index 2 the test fails and null is returned.
    int thisIndex = getParent().indexOf(this);
    if (thisIndex < getParent().getChildCount() - 1) {
      nextSib = getParent().getChild(thisIndex + 1);
    }
    return nextSib;
  }

  public RWUnit prevSibling() {
    RWUnit prevSib = null;
    int thisIndex = getParent().indexOf(this);
    // At index 0 there is no earlier child, so null is returned.
    if (thisIndex > 0) {
      prevSib = getParent().getChild(thisIndex - 1);
    }
    return prevSib;
  }

  abstract int getChildCount();

  abstract RWUnitImpl getChildImpl(int index);

  public String getThresholdId() {
    return _thresholdId;
  }

  void setThresholdId(String id) {
    _thresholdId = id;
  }

  public int getTransactionAction() {
    return transactionAction;
  }

  void setTransactionAction(int action) {
    transactionAction = action;
  }

  public RWSection getRoot() {
    if (getParent() == null) {
      // Only a section may be parentless; any other unit without a parent throws
      // ClassCastException here.
      return (RWSection) this;
    }
    return getParent().getRoot();
  }

  RWSectionImpl getParentImpl() {
    return parent;
  }

  abstract void iterate(RWVisitor v, RWIterateSettings s)
      throws WebObjectsException;

  void registerUnits(Map units) {
    // The map holds one list per definition key. The first unit with a key creates the list, and
    // later ones append in call order. Calling this twice for the same unit adds it twice.
    List sameDefUnits = (List) units.get(getDefImpl().getKeyImpl());
    if (sameDefUnits == null) {
      sameDefUnits = new ArrayList();
      units.put(getDefImpl().getKeyImpl(), sameDefUnits);
    }
    sameDefUnits.add(this);
  }

}
