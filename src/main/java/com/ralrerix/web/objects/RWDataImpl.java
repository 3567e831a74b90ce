/*
 * Builds and holds the tree of result units for one RW instance from a SAX data stream. handle
 * resets the tree to a fresh root section and starts a DataHandler. The DataHandler walks the XML,
 * nests new section and object units under the current section, and gives rows, formats, current
 * selections, threshold actions and change types to inner handlers working on the same SAXSupport.
 * Each unit made through newSection or newObject is also filed by definition key in unitsByDefKey,
 * so findUnits and iterate can reach units without walking the tree. The truncated flag and
 * hasData describe the parsed result afterwards.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWData;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWImageDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWDataImpl implements RWData, EnumRWUnitTypes {
   private static final String CLASSNAME = "com.ralrerix.web.objects.RWDataImpl";
   /**
    * Supplies the definition, factory, dependent container and result settings used throughout;
    * the constructor makes sure it is non-null.
    */
   private RWInstanceImpl rwInstance;
   private RWSectionImpl root;
   /**
    * Raw map from a definition key to the list of units made for that definition, in registration
    * order; reRegisterUnist swaps in a new map.
    */
   private HashMap unitsByDefKey = new HashMap();
   /**
    * Read from the "xmn" attribute of the element passed to handle, false when the attribute is
    * absent.
    */
   private boolean truncatedFlag;

   /**
    * Null is rejected up front because reset dereferences the instance at once; reset then gives a
    * non-null root before any parse.
    */
   RWDataImpl(RWInstanceImpl rwInstance) {
      if (rwInstance == null) {
         throw new IllegalArgumentException("RWInstance should not be null");
      } else {
         this.rwInstance = rwInstance;
         this.reset();
      }
   }

   void reset() {
      // The root is built from the definition's root section def and replaces any earlier root.
      this.root = this.newSection(this.rwInstance.getDefinitionImpl().getRootSectionImpl());
      this.registerUnit(this.root);
   }

   public RWInstance getRwInstance() {
      // The level check avoids the logp call when FINE logging is off.
      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.RWDataImpl", "getRwInstance", "Property value", this.rwInstance);
      }
      return this.rwInstance;
   }

   public RWSection getRoot() {
      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.RWDataImpl", "getRoot", "Property value", this.root);
      }
      return this.root;
   }

   /**
    * Returns the list held in the map, not a snapshot, so units registered later show up in it;
    * keys with no units get the shared immutable empty list.
    */
   public List findUnits(String defKey) {
      List units = (List)this.unitsByDefKey.get(defKey);
      return units != null ? units : Collections.EMPTY_LIST;
   }

   /**
    * Null settings are replaced by defaults from the factory's RW source. An empty layout key
    * visits the whole tree from the root; otherwise each unit filed under that key is iterated in
    * list order, so two units under one key mean two subtree visits in turn.
    */
   void iterate(RWVisitor rwVisitor, RWIterateSettings rwIterateSettings) throws WebObjectsException {
      if (rwIterateSettings == null) {
         rwIterateSettings = this.rwInstance.getFactory().getRWSource().createIterateSettings();
      }

      if (StringUtils.isEmpty(rwIterateSettings.getLayoutKey())) {
         this.root.iterate(rwVisitor, rwIterateSettings);
      } else {
         List units = this.findUnits(rwIterateSettings.getLayoutKey());
         if (units != null) {
            int size = units.size();

            for(int i = 0; i < size; ++i) {
               RWUnitImpl unit = (RWUnitImpl)units.get(i);
               unit.iterate(rwVisitor, rwIterateSettings);
            }
         }

      }
   }

   /**
    * The section is filed under its key but not attached to any parent; callers add it to a
    * section themselves.
    */
   RWSectionImpl newSection(RWSectionDefImpl sectionDef) {
      RWSectionImpl section = new RWSectionImpl(sectionDef);
      this.registerUnit(section);
      return section;
   }

   RWObjectImpl newObject(RWUnitDefImpl unitDef) {
      return this.newObject(unitDef, -1);
   }

   /**
    * The definition chooses the concrete object type through its own newObject; the index only
    * sets the object's place in its key's list, never its place in the tree.
    */
   RWObjectImpl newObject(RWUnitDefImpl unitDef, int index) {
      RWObjectImpl object = unitDef.newObject();
      this.registerUnit(object, index);
      return object;
   }

   void registerUnit(RWUnitImpl unit) {
      // Index -1 always falls into the appending branch below.
      this.registerUnit(unit, -1);
   }

   // Registers the unit under its definition key; an out-of-range index appends it.
   private void registerUnit(RWUnitImpl unit, int index) {
      List units = (List)this.unitsByDefKey.get(unit.getDefImpl().getKeyImpl());
      if (units == null) {
         units = new ArrayList();
         this.unitsByDefKey.put(unit.getDefImpl().getKeyImpl(), units);
      }

      // With three units listed, index 1 inserts at position 1 and shifts the others up; index 3
      // or -1 appends as fourth.
      if (index >= 0 && index < units.size()) {
         units.add(index, unit);
      } else {
         units.add(unit);
      }

   }

   void handle(SAXSupport support, String localName, Attributes attributes) throws SAXException {
      // Resetting first makes the parse fill a fresh root section.
      this.reset();
      WebObjectInfoImpl dependentContainer = this.rwInstance.getDependentContainer();
      this.truncatedFlag = SAXSupport.getBoolAttribute(attributes, "xmn", false);
      // The handler is built over the SAXSupport and is not kept in a field of this class.
      this.new DataHandler(support, dependentContainer);
   }

   public boolean isTruncated() {
      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.RWDataImpl", "isTruncated", "Property value", String.valueOf(this.truncatedFlag));
      }
      return this.truncatedFlag;
   }

   /**
    * Returns false when the root is null, has no children, or has a single child whose definition
    * type is a page header; otherwise true. A root holding a page header and one more section has
    * two children and yields true.
    */
   public boolean hasData() {
      boolean hasData = true;

      if (this.root != null && this.root.getChildCount() != 0) {
         if (this.root.getChildCount() == 1) {
            // The cast needs the lone child's definition to be a section definition.
            RWSectionDef childDef = (RWSectionDef)this.root.getChild(0).getDefinition();
            if (childDef.getType() == RWUNIT_PAGE_HEADER) {
               hasData = false;
            }
         }
      } else {
         hasData = false;
      }

      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.RWDataImpl", "hasData", "Property value", String.valueOf(hasData));
      }
      return hasData;
   }

   /**
    * Fills a new map from the units the root reaches through registerUnits, so the index reflects
    * only the current tree.
    */
   void reRegisterUnist() {
      this.unitsByDefKey = new HashMap();
      this.root.registerUnits(this.unitsByDefKey);
   }

   /**
    * Runs the main data parse. It tracks the current section and its def, plus three stacks
    * (curSections, curKeys, ctlGroupBys) that each get one push on every "rwn" start and one pop
    * on its end, so they stay level with the element nesting.
    */
   private class DataHandler extends WebAbstractHandler {
      RWSectionImpl curSection;
      RWSectionDefImpl curSectionDef;
      Stack curSections;
      /**
       * True until the current section takes its first "rw" row; set again by a new section or by
       * "rwfs".
       */
      boolean firstRow;
      RWDataImpl.RowHandler rowHandler;
      /**
       * Shared handler with an empty end hook, pushed to pass over rows that are not read.
       */
      AbstractHandler skipHandler;
      /**
       * Horizontal tracking is kept apart for header/footer-details sections and for subsections;
       * prevSection and prevSubSection hold the last section of each kind so a run's end can be
       * marked.
       */
      boolean horizontalModeSection;
      boolean horizontalModeSubSection;
      RWSectionImpl prevSection;
      RWSectionImpl prevSubSection;
      boolean firstGroupByElement;
      /**
       * Depth of the first "rwpbe" element, taken as level zero for every later group-by element.
       */
      int depthOfFirstGroupByElement;
      /**
       * Holds one group-by element per level counted from depthOfFirstGroupByElement.
       */
      SimpleList groupByElements;
      RWDefinitionImpl def;
      RWControlGroupByImpl ctlGroupBy;
      Stack ctlGroupBys;
      Stack curKeys;
      /**
       * Node keys of "rwn" elements whose "thact" attribute was 2; a later "rwctl" whose control
       * node key is listed here gets transaction action 2.
       */
      Set<String> actionHideRwns;

      public DataHandler(SAXSupport support, WebObjectInfoImpl dependentContainer) {
         super(support, dependentContainer);
         this.curSection = RWDataImpl.this.root;
         this.curSectionDef = (RWSectionDefImpl)RWDataImpl.this.root.getDefinition();
         this.curSections = new Stack();
         this.firstRow = true;
         // One RowHandler serves every row; its handle method rebinds it to the target section
         // each time.
         this.rowHandler = RWDataImpl.this.new RowHandler();
         this.skipHandler = new AbstractHandler() {
            protected void doEndElement(String uri, String localName, String qName) throws Exception {
            }
         };
         this.horizontalModeSection = false;
         this.horizontalModeSubSection = false;
         this.firstGroupByElement = true;
         this.depthOfFirstGroupByElement = 0;
         this.groupByElements = new SimpleListObj();
         this.def = RWDataImpl.this.rwInstance.getDefinitionImpl();
         this.ctlGroupBys = new Stack();
         this.curKeys = new Stack();
         this.actionHideRwns = new HashSet();
      }

      /**
       * Dispatches on the local name; names not matched here are ignored, and their children still
       * arrive here.
       */
      protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
         if ("rwn".equals(localName)) {
            this.handleRwn(attrs);
         } else if ("es".equals(localName)) {
            this.handlerControlElements(attrs);
         } else if ("rwctl".equals(localName)) {
            String controlKey = attrs.getStrValue("ck");
            // The control key is looked up only among the children of the current section
            // definition.
            RWUnitDefImpl controlDef = (RWUnitDefImpl)this.curSectionDef.getChildByKey(controlKey);
            this.curSection.add(RWDataImpl.this.newObject(controlDef));
            RWControlImpl control = this.curSectionDef.findControlImpl(controlKey);
            if (this.actionHideRwns.contains(controlDef.getControlNodeKey())) {
               control.setTransactionAction(2);
            }

            // Condition selectors also read their own data from this element.
            if (control instanceof RWConditionSelectorImpl) {
               ((RWConditionSelectorImpl)control).handleData(this.parser, localName, attrs);
            }
         } else if ("rwfs".equals(localName)) {
            // Makes the next "rw" count as the first row of the current section.
            this.firstRow = true;
         } else if ("ctps".equals(localName)) {
            // The change-types parser works on the children of the section current at this point.
            this.parser.pushContentHandler(RWDataImpl.this.new ChangeTypesParser(this.curSection));
         } else if ("rw".equals(localName)) {
            this.handleDataRow();
         } else if ("rwdc".equals(localName)) {
            new RWDataImpl.DataFormatHandler(this.parser);
         } else {
            String elementId;
            if ("rwpbe".equals(localName)) {
               elementId = attrs.getStrValue("ei");
               RWGroupByElement groupByElement = this.getGroupByElement(this.curSectionDef, elementId);
               if (this.firstGroupByElement) {
                  // The base depth is fixed once per parse, because firstGroupByElement is never
                  // set back to true.
                  this.depthOfFirstGroupByElement = this.depth;
                  this.firstGroupByElement = false;
               }

               // With base depth 5: an element at depth 5 clears the list and becomes entry 0; one
               // at depth 6 gives level 1, removes entries from index 1 on and becomes entry 1;
               // another at depth 6 replaces that entry.
               if (this.depth == this.depthOfFirstGroupByElement) {
                  this.groupByElements.clear();
               } else {
                  // Drop the elements of levels at or below the current depth
                  int level = this.depth - this.depthOfFirstGroupByElement;

                  for(int i = this.groupByElements.size() - 1; i >= level; --i) {
                     this.groupByElements.remove(i);
                  }
               }

               this.groupByElements.add(groupByElement);
            } else if ("ccsi".equals(localName)) {
               new RWDataImpl.CurrentSelectionHandler(this.parser);
            } else if ("thact_list".equals(localName)) {
               new RWDataImpl.ThresholdActionListHandler(this.parser, this.curSectionDef);
            }
         }
      }

      private void handleRwn(AttributesXt attrs) throws SAXSupportException, SAXException {
         // The current section is pushed before any branch, so doEndElement can restore it even
         // when the node is skipped or is not a section.
         this.curSections.push(this.curSection);
         String nodeKey = attrs.getStrValue("nk");
         if (attrs.getIntValue("thact", 0) == 2 && !this.actionHideRwns.contains(nodeKey)) {
            this.actionHideRwns.add(nodeKey);
         }

         RWUnitDef childDef = this.curSectionDef.getChildByKey(nodeKey);
         this.curKeys.push(nodeKey);
         this.ctlGroupBy = null;
         // A node that is not a child of the current section def is looked up among the
         // definition's group-by controls by its node key.
         if (childDef == null && this.def.ctlGroupBys != null) {
            this.ctlGroupBy = (RWControlGroupByImpl)this.def.ctlGroupBys.get(nodeKey);
         }

         // A node matched to a group-by control builds nothing; only the control is pushed for the
         // matching end element.
         if (this.ctlGroupBy == null) {
            if (childDef == null) {
               // Inside a subsection def an unknown node is not skipped, and its children are then
               // read against the same current section and def.
               if (!(this.curSectionDef instanceof RWSubsectionDefImpl)) {
                  // Skip the content of unknown nodes
                  new AbstractHandler(this.parser) {
                     protected void doEndElement(String uri, String localName, String qName) throws Exception {
                     }
                  };
               }
            } else if (childDef instanceof RWSectionDef) {
               // The current def changes before the section is built, so the new section uses the
               // child def; doEndElement restores the def from the popped section.
               this.curSectionDef = (RWSectionDefImpl)childDef;
               RWSectionImpl section = RWDataImpl.this.newSection(this.curSectionDef);
               section.setThresholdId(attrs.getStrValue("thix", null));
               section.setTransactionAction(attrs.getIntValue("thact", 0));
               // A section opened above the depth of the first group-by element starts with an
               // empty group-by list.
               if (this.depth < this.depthOfFirstGroupByElement) {
                  this.groupByElements.clear();
               }

               section.setGroupByElements(this.groupByElements);
               this.curSection.add(section);
               this.curSection = section;
               this.firstRow = true;

               // SAX callbacks may throw only SAXException, so the WebObjectsException is wrapped.
               try {
                  this.setBeginOrEndHorizontal(section);
               } catch (WebObjectsException e) {
                  throw new SAXException(e);
               }
            } else if (childDef instanceof RWGridGraphDef) {
               try {
                  RWGridGraphDefImpl gridGraphDef = (RWGridGraphDefImpl)childDef;
                  // A grid/graph node becomes one object in the current section, whose view data
                  // reads the report data from the parser; curSection does not move.
                  RWObjectImpl object = RWDataImpl.this.newObject(gridGraphDef);
                  RWViewInstanceDataImpl viewData = new RWViewInstanceDataImpl(gridGraphDef.getViewInstanceImpl(), RWDataImpl.this.rwInstance, object);
                  viewData.handleReportData(this.parser, this._oiMap);
                  object.setValue(viewData);
                  object.setTransactionAction(attrs.getIntValue("thact", 0));
                  this.curSection.add(object);
               } catch (WebObjectsException e) {
                  throw new SAXException(e);
               }
            }
         }

         this.ctlGroupBys.push(this.ctlGroupBy);
      }

      /**
       * The first row is read into the current section. In a subsection each later row makes a
       * sibling section with the same def and moves curSection to it, so three rows leave three
       * sections; later rows of other sections are skipped. Leaving the "rwn" restores the parent
       * from the stack.
       */
      private void handleDataRow() {
         if (this.firstRow) {
            this.firstRow = false;
            this.rowHandler.handle(this.parser, this.curSection);
         } else if (this.curSection.getDefinition().getType() == RWUNIT_SUBSECTION) {
            // Every further row of a subsection gets its own section
            RWSectionImpl section = RWDataImpl.this.newSection(this.curSectionDef);
            ((RWSectionImpl)this.curSection.getParent()).add(section);
            this.curSection = section;
            this.rowHandler.handle(this.parser, this.curSection);
         } else {
            this.parser.pushContentHandler(this.skipHandler);
         }

      }

      /**
       * When the control key is not a child of the current section def and that def has a field
       * group, the field group handles the elements; otherwise a selector object is made, reads
       * its data and joins the current section.
       */
      private void handlerControlElements(AttributesXt attrs) throws SAXSupportException {
         String controlKey = attrs.getStrValue("ck");
         RWUnitDefImpl controlDef = (RWUnitDefImpl)this.curSectionDef.getChildByKey(controlKey);
         if (controlDef == null && this.curSectionDef.getFieldGroup() != null) {
            this.curSectionDef.getFieldGroup().handleElements(this.parser, attrs);
         } else {
            RWSelectorControlObjectImpl selector = (RWSelectorControlObjectImpl)RWDataImpl.this.newObject(controlDef);
            selector.setTransactionAction(attrs.getIntValue("thact", 0));
            selector.handle(this.parser, this._oiMap);
            this.curSection.add(selector);
         }

      }

      /**
       * A null section def gives null. An element id missing from the group-by unit gives a new
       * element with that id, an empty string, 1 and false, so each level still gets an entry.
       */
      private RWGroupByElement getGroupByElement(RWSectionDefImpl sectionDef, String elementId) {
         RWGroupByElement element = null;
         if (sectionDef == null) {
            return element;
         } else {
            element = sectionDef.getGroupBy().getUnit().getElements().get(elementId);
            if (element == null) {
               element = new RWGroupByElementImpl(elementId, "", 1, false);
            }

            return element;
         }
      }

      /**
       * Marks runs of horizontal sections. For H1, H2, V of one kind: H1 starts the run, as it is
       * horizontal, visible and no run is open; H2 changes nothing; V is not horizontal, so H2,
       * still held as the previous section, is marked as the run's end. An invisible horizontal
       * section does not start a run.
       */
      private void setBeginOrEndHorizontal(RWSectionImpl section) throws WebObjectsException {
         if (this.curSectionDef.isHeaderFooterDetails()) {
            if (this.curSectionDef.isHorizontal() && !this.horizontalModeSection && this.curSectionDef.isVisible()) {
               this.horizontalModeSection = true;
               section.setBeginOfHorizontalSections(true);
            }

            if (!this.curSectionDef.isHorizontal() && this.horizontalModeSection) {
               this.horizontalModeSection = false;
               if (this.prevSection != null) {
                  this.prevSection.setEndOfHorizontalSections(true);
               }
            }

            this.prevSection = section;
         } else if (this.isSubsection()) {
            if (this.curSectionDef.isHorizontal() && !this.horizontalModeSubSection && this.curSectionDef.isVisible()) {
               this.horizontalModeSubSection = true;
               section.setBeginOfHorizontalSections(true);
            }

            if (!this.curSectionDef.isHorizontal() && this.horizontalModeSubSection) {
               this.horizontalModeSubSection = false;
               if (this.prevSubSection != null) {
                  this.prevSubSection.setEndOfHorizontalSections(true);
               }
            }

            this.prevSubSection = section;
         }

      }

      private boolean isSubsection() {
         // Checks the def that handleRwn has already switched to the new section's def.
         return this.curSectionDef.getType() == RWUNIT_SUBSECTION;
      }

      protected void doEndElement(String uri, String localName, String qName) throws SAXException {
         if ("rwn".equals(localName)) {
            // A panel stack gets its missing panels added before it is left.
            if (this.curSectionDef.getType() == RWUNIT_PANEL_STACK) {
               this.curSection.addMissingPanels(RWDataImpl.this);
            }

            Object endedKey = this.curKeys.pop();
            // Missing units are added to a panel only when the ending key equals the panel's own
            // key, that is, when the "rwn" that opened the panel ends.
            if (this.curSectionDef.getType() == RWUNIT_PANEL && this.curSectionDef.getKey().equals(endedKey)) {
               this.curSection.addMissingUnitsInPanel(RWDataImpl.this);
            }

            this.curSection = (RWSectionImpl)this.curSections.pop();
            // The def is taken from the restored section so section and def stay in step.
            this.curSectionDef = (RWSectionDefImpl)this.curSection.getDefImpl();
            this.ctlGroupBy = (RWControlGroupByImpl)this.ctlGroupBys.pop();
         }

      }
   }

   /**
    * Reads "thact" children directly under the list element and sets the transaction action,
    * default 0, on the matching control found under the section def current when the list
    * appeared; keys with no control are ignored.
    */
   private class ThresholdActionListHandler extends AbstractHandler {
      private RWSectionDefImpl parentDef;

      ThresholdActionListHandler(SAXSupport support, RWSectionDefImpl parentDef) {
         super(support);
         this.parentDef = parentDef;
      }

      protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
         if (this.depth == 1 && "thact".equals(localName)) {
            String controlKey = attrs.getStrValue("ck");
            RWControlImpl control = this.parentDef.findControlImpl(controlKey, true);
            if (control != null) {
               control.setTransactionAction(attrs.getIntValue("thact", 0));
            }
         }

      }

      protected void doEndElement(String uri, String localName, String qName) throws SAXException {
      }
   }

   /**
    * Gathers the current selection of group-by controls. Depth-5 children fill the id, display
    * text and type, each depth-4 "e" end adds one element to the control, and the depth-2 "rwctl"
    * end calls initSelections.
    */
   private class CurrentSelectionHandler extends AbstractHandler {
      private RWGroupByControlImpl ctl;
      private String curElementId;
      private String curDisplayText;
      private int curElementType = -1;

      CurrentSelectionHandler(SAXSupport support) {
         super(support);
      }

      protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
         if (this.depth == 2 && "rwctl".equals(localName)) {
            String controlKey = attrs.getValue("ck");
            // The control is looked up across the whole definition, and only group-by controls are
            // kept.
            RWControlImpl control = RWDataImpl.this.rwInstance.getDefinitionImpl().getControlImpl(controlKey);
            if (control instanceof RWGroupByControlImpl) {
               this.ctl = (RWGroupByControlImpl)control;
            }

            // Element selectors read "iin", true when absent.
            if (this.ctl instanceof RWElementSelectorImpl) {
               ((RWElementSelectorImpl)this.ctl).setIsExpressionInList(attrs.getBoolValue("iin", true));
            }
         }

      }

      protected void doEndElement(String uri, String localName, String qName) throws Exception {
         if (this.depth == 2) {
            if ("rwctl".equals(localName) && this.ctl != null) {
               this.ctl.initSelections(RWDataImpl.this);
               // Clearing the control stops elements after this "rwctl" from going to it.
               this.ctl = null;
            }
         } else if (this.depth == 4) {
            if ("e".equals(localName) && StringUtils.isNotEmpty(this.curElementId)) {
               // A missing display text falls back to the element id and a missing type to 1, so
               // an element with id A and nothing else is added as A, A, 1.
               this.ctl.addActualCurrentElement(this.curElementId, StringUtils.isNotEmpty(this.curDisplayText) ? this.curDisplayText : this.curElementId, this.curElementType != -1 ? this.curElementType : 1);
               // The fields are cleared so the next "e" starts empty.
               this.curDisplayText = null;
               this.curElementId = null;
               this.curElementType = -1;
            }
         } else if (this.depth == 5) {
            if ("element_id".equals(localName)) {
               this.curElementId = this.getText();
            } else if ("display_text".equals(localName)) {
               this.curDisplayText = this.getText();
            } else if ("element_type".equals(localName)) {
               // Integer.parseInt throws NumberFormatException on non-numeric text.
               this.curElementType = Integer.parseInt(this.getText());
            }
         }

      }
   }

   /**
    * Reads one row: each "rwf" directly under the row makes a field object in the parent section,
    * and that field's children set its value, links or tooltip. The handler is reused for every
    * row, so columnsDumper keeps the last captured "columns" for text fields in later rows.
    */
   private class RowHandler extends AbstractHandler {
      RWSectionImpl parent;
      RWSectionDefImpl parentDef;
      RWObjectImpl field;
      int linkType;
      SAXXMLStringDumper columnsDumper;
      private static final String INNER_CLASS_NAME = "com.ralrerix.web.objects.RWDataImpl$RowHandler";

      void handle(SAXSupport support, RWSectionImpl parent) {
         this.parent = parent;
         this.parentDef = (RWSectionDefImpl)this.parent.getDefinition();
         // Pushing itself makes this handler receive the row's nested elements.
         support.pushContentHandler(this);
      }

      protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
         if (this.depth == 1) {
            if ("rwf".equals(localName)) {
               String fieldKey = attrs.getStrValue("fk");
               RWUnitDefImpl fieldDef = (RWUnitDefImpl)this.parentDef.getChildByKey(fieldKey);
               // Unknown field keys make no object; field stays null, so the depth-2 ends below
               // return early.
               if (fieldDef != null) {
                  this.field = RWDataImpl.this.newObject(fieldDef);
                  this.field.setThresholdId(attrs.getStrValue("thix", null));
                  this.field.setTransactionAction(attrs.getIntValue("thact", 0));
                  this.parent.add(this.field);
                  if (fieldDef.getType() == RWUNIT_TEXT) {
                     RWTextObjectImpl textObject = (RWTextObjectImpl)this.field;
                     if (this.columnsDumper != null) {
                        textObject.setTransactionColumns(this.columnsDumper.getString());
                     }

                     textObject.handleTransactionAttributes(attrs);
                  }
               }
            } else if ("columns".equals(localName)) {
               // The dumper copies the "columns" subtree into a string that later text fields take
               // as their transaction columns.
               this.columnsDumper = new SAXXMLStringDumper(this.parser);
               this.columnsDumper.addTopLevelNode(localName, attrs);
            }
         } else if (this.depth == 2) {
            if ("rwfl".equals(localName)) {
               // The link type is read at the start of "rwfl" and used at its end, when the text
               // is complete.
               this.linkType = attrs.getIntValue("ltp");
            }
         }
      }

      protected void doEndElement(String uri, String localName, String qName) throws SAXException {
         if (this.depth == 1) {
            if ("columns".equals(localName)) {
               this.columnsDumper.endTopLevelNode();
            }

            // Clears the field at the end of each depth-1 element so its children cannot reach a
            // later field.
            this.field = null;
         } else if (this.depth == 2) {
            if (this.field == null) {
               return;
            }

            if ("rwft".equals(localName)) {
               String value = this.getFieldValue();
               this.field.setValue(value);
            } else if ("rwfl".equals(localName)) {
               // Types 2 and 5 overwrite any value set by "rwft"; unknown types are logged and the
               // text is dropped.
               switch(this.linkType) {
               case 1:
               case 4:
                  this.field.setHyperLink(this.getText());
                  break;
               case 2:
               case 5:
                  this.field.setValue(this.getText());
                  break;
               case 3:
                  this.field.setToolTip(this.getText());
                  break;
               case 6:
                  this.field.setResolvedHyperLink(this.getText());
                  break;
               default:
                  Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.RWDataImpl$RowHandler", "doEndElement", "Ignoring unknown link type: " + this.linkType);
               }
            }
         }
      }

      /**
       * An embedded image takes its path from the definition and ignores the text. A parent
       * group-by level other than -2, -1 or 0 keeps the raw text; otherwise page macros are
       * replaced, so at level 0 "Page {&PAGE} of {&NPAGES}" becomes "Page 1 of 1".
       */
      private String getFieldValue() {
         RWUnitDefImpl fieldDef = this.field.getDefImpl();
         int groupByLevel = fieldDef.getParentImpl().getGroupByLevel();
         String value;
         if (fieldDef.getType() == RWUNIT_IMAGE && fieldDef.isEmbedded()) {
            value = ((RWImageDef)fieldDef).getPath();
         } else if (groupByLevel != -2 && groupByLevel != -1 && groupByLevel != 0) {
            value = this.getText();
         } else {
            value = this.replacePageMacros();
         }

         return value;
      }

      private String replacePageMacros() {
         // Both page macros are set to 1 whatever the real page.
         String text = StringUtils.replaceString(this.getText(), "{&PAGE}", "1");
         text = StringUtils.replaceString(text, "{&NPAGES}", "1");
         return text;
      }
   }

   /**
    * For each "rwn" at any depth within the element, finds the unit anywhere in the definition by
    * node key and acts only for grid/graphs. It sets the append-CSS flag from "apcss", default
    * false, stores css then token in the result settings when either is non-empty, and lets the
    * def parse the formats.
    */
   private class DataFormatHandler extends AbstractHandler {
      DataFormatHandler(SAXSupport support) {
         super(support);
      }

      protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
         if ("rwn".equals(localName)) {
            String nodeKey = attrs.getStrValue("nk");
            RWUnitDefImpl unitDef = (RWUnitDefImpl)RWDataImpl.this.rwInstance.getDefinitionImpl().findUnit(nodeKey);
            String css = attrs.getStrValue("mcss", "");
            String token = attrs.getStrValue("token", "");
            if (unitDef != null && unitDef.getType() == RWUNIT_GRIDGRAPH) {
               RWGridGraphDefImpl gridGraphDef = (RWGridGraphDefImpl)unitDef;
               gridGraphDef.getViewInstanceImpl().setShouldAppendCSS(attrs.getBoolValue("apcss", false));
               // An empty "mcss" with a non-empty token is still stored, as an empty string then
               // the token.
               if (StringUtils.isNotEmpty(css) || StringUtils.isNotEmpty(token)) {
                  FlatStateSerializer serializer = new FlatStateSerializer();
                  serializer.addStr(css);
                  serializer.addStr(token);
                  ((RWSettingsImpl)RWDataImpl.this.rwInstance.getResultSettings()).addPartialCSSInfo(nodeKey, serializer.getState());
               }

               gridGraphDef.handleFormats(this.parser, localName, attrs);
            }
         }

      }

      protected void doEndElement(String uri, String localName, String qName) throws Exception {
      }
   }

   /**
    * Runs on the push made in DataHandler; for each "ctp" it finds the parent's first child with
    * the given field key and, when that child is a text unit, applies the change attributes.
    */
   private class ChangeTypesParser extends AbstractHandler {
      RWSectionImpl parent;

      public ChangeTypesParser(RWSectionImpl parent) {
         this.parent = parent;
      }

      protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception {
         if ("ctp".equals(localName)) {
            String fieldKey = attrs.getValue("fk");
            RWUnitImpl unit = null;

            for(int i = 0; i < this.parent.getChildCount(); ++i) {
               unit = this.parent.getChildImpl(i);
               if (unit.getDefImpl().getKeyImpl().equals(fieldKey)) {
                  break;
               }

               // Reset on each miss so a loop that finds no match ends with unit null.
               unit = null;
            }

            if (unit != null && unit.getDefImpl().getType() == RWUNIT_TEXT) {
               RWTextObjectImpl textObject = (RWTextObjectImpl)unit;
               textObject.handleTransactionChanges(attrs);
            }
         }

      }

      protected void doEndElement(String uri, String localName, String qName) throws Exception {
      }
   }
}
