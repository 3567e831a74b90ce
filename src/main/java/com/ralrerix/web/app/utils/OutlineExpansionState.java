package com.ralrerix.web.app.utils;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;

import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OutlineExpansionState {
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.OutlineExpansionState";

    /**
     * Names an expanded row and its depth, as read from one child element of the XML.
     */
    static class OutlineStateElement {
        public int row;
        public int level;

        public OutlineStateElement(int row, int level) {
            this.row = row;
            this.level = level;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            
            if (obj == null || !(obj instanceof OutlineStateElement)) {
                return false;
            }

            OutlineStateElement other = (OutlineStateElement) obj;

            return this.row == other.row && this.level == other.level;
        }
        
        public int hashCode() {
            // Equal elements have equal hashes, as equals requires. Because XOR is symmetric, (row
            // 2, level 3) and (row 3, level 2) collide.
            return 0 ^ row ^ level;
        }
    }
    
    /**
     * Bounds an open node: rows before maxrow whose level is greater than this level fall inside
     * it.
     */
    static class StackOutlineElement {
        public int maxrow;
        public int level;

        public StackOutlineElement(int maxrow, int level) {
            this.maxrow = maxrow;
            this.level = level;
        }
    }

    /*
     * XML format: the root element carries the attributes defaultLevel, startRow
     * and endRow; each child element carries o (open row) and dpt (depth)
     */
    private int defaultLevel;

    private int startRow;

    private int endRow;

    private OutlineStateElement[] openNodes;

    private Stack <StackOutlineElement> openNodesStack;

    /**
     * If the XML fails to parse, the fields keep their defaults: level 0 and rows 0 to 0. A
     * missing attribute makes getNamedItem return null, which throws a NullPointerException that
     * is not caught here.
     */
    public OutlineExpansionState(String xml) {
        initFromXML(xml);
        openNodesStack = new Stack <StackOutlineElement>();
    }

    private void initFromXML(String xml) {
        // get the dom document for the xml
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "initFromXML", xml);
        }

        try {
            Document root = DOMSupport.newInstance().parse(xml);

            if (root != null && root.getFirstChild() != null) {
                this.defaultLevel = Integer.parseInt(root.getFirstChild()
                        .getAttributes().getNamedItem("defaultLevel")
                        .getNodeValue());
                this.startRow = Integer.parseInt(root.getFirstChild().getAttributes().getNamedItem("startRow").getNodeValue());
                this.endRow = Integer.parseInt(root.getFirstChild().getAttributes().getNamedItem("endRow").getNodeValue());

                if (root.getFirstChild().hasChildNodes()) {
                    NodeList items = root.getFirstChild().getChildNodes();
                    int l = items.getLength();
                    // The array is sized by all child nodes. A null item leaves a null slot, which
                    // equals() in isRowHidden would dereference.
                    this.openNodes = new OutlineStateElement[l];
                    
                    for (int i = 0; i < l; i++) {
                        Node currItem = items.item(i);

                        if (currItem == null) {
                            continue;
                        }

                        int row = Integer.parseInt(currItem.getAttributes().getNamedItem("o").getNodeValue());
                        int level = Integer.parseInt(currItem.getAttributes().getNamedItem("dpt").getNodeValue());
                        this.openNodes[i] = new OutlineStateElement(row, level);
                    }
                }
            }
        } catch (XMLSupportException e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "initFromXML", "(" + e.getErrorCode()
                    + ") " + "Error parsing the xml information for initializing the instance" 
                    + ": " + e.getMessage());
            Log.logger.logp(Level.INFO, CLASS_NAME, "initFromXML", "XML contents that failed parsing: " + xml);
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "initFromXML");
        }
    }

    /**
     * Stateful: rows must be queried in increasing order, because the stack of open nodes is
     * pushed and popped as rows go by. It may also widen startRow and endRow.
     */
    public boolean isRowHidden(int rowIndex, int level, int span) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "isRowHidden", new Object[] { String.valueOf(rowIndex), String.valueOf(level), String.valueOf(span) });
        }

        int i;
        
        try {
            // if a row already exist as open it does not matter if it is a
            // different level
            // (report services always expands to level 1). Also a row might
            // become open
            // in the middle of the loop if it is "after" the current row (this
            // would
            // make nodes of the same level that come "after" the open one
            // expanded)
            boolean isInStartEndRange = false;

            if (rowIndex >= this.startRow && rowIndex <= this.endRow) {
                isInStartEndRange = true;
            }

            boolean isInStartEndRange2 = false;

            // The span is checked at its end as well, so a row starting before startRow but
            // reaching into the range is still matched.
            if (rowIndex + span >= this.startRow
                    && rowIndex + span <= this.endRow) {
                isInStartEndRange2 = true;
            }

            if (!isInStartEndRange && !isInStartEndRange2) {
                // row is not included in the outline expansion xml data
                // so do nothing now:
                // we can't make assumptions about it because it could be all
                // expanded at default level
            } else {
                OutlineStateElement currentRow = null;

                // Example: rowIndex 10, span 5 and endRow 12 make endRow 14, the last row covered.
                if (rowIndex + span > this.endRow) {
                    // the row is spanning more than the known outline
                    // expansion, so enlarge the end row to the current row limit
                    this.endRow = rowIndex + span - 1;
                }

                // A row cut off at the front is matched as startRow, because that is the row the
                // XML recorded as open.
                if (isInStartEndRange2 && rowIndex < this.startRow) {
                    // if the row is cut at the front, then consider it to be
                    // the first row (if it is opened, then
                    // the content of other cut rows will be shown)
                    currentRow = new OutlineStateElement(this.startRow, level);
                } else {
                    currentRow = new OutlineStateElement(rowIndex, level);
                }

                if (isInStartEndRange2 && rowIndex < this.startRow) {
                    // update start row to the cut row new value
                    this.startRow = rowIndex;
                }

                for (i = 0; this.openNodes != null && i < this.openNodes.length; i++) {
                    if (this.openNodes[i].equals(currentRow)) {
                        // if the row was found as "open" node, then
                        // just push it for later use, because the nodes are
                        // ordered in increasing order by row id
                        if (!this.openNodesStack.isEmpty()
                                && this.openNodesStack.peek().maxrow == rowIndex) {
                            this.openNodesStack.pop();
                        }

                        this.openNodesStack.push(new StackOutlineElement(rowIndex
                                + span, level + 1));

                        return false;
                    }
                }

                // the item is not in open nodes, so now check its "parentage"
                // if it is not a row coming from the first level, then must be
                // hidden
                if (this.openNodesStack.isEmpty()) {
                    // With no open node above it, only top-level rows are shown.
                    return level > 1;
                }

                // otherwise: start to check the stack with the "open"
                // nodes
                while (!this.openNodesStack.isEmpty()) {
                    StackOutlineElement se = (this.openNodesStack.peek());

                    if (rowIndex < se.maxrow && level > se.level) {
                        // if managed to get here, the node is hidden, because it is
                        // inside the bounds of an "open" node
                        // of a bigger level
                        return true;
                    }

                    // if the row is at or past the maxrow of the top node, we
                    // know we exited from the node of this stack element,
                    // so take it out
                    if (rowIndex >= se.maxrow) {
                        this.openNodesStack.pop();
                        continue;
                    }

                    // if the row does not close the current open node
                    // but its level is smaller or equal to the current node, then
                    // got out of current "open" node bounds, then it must be
                    // shown
                    if (level <= se.level) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "isRowHidden", "Error while determining the expansion state of row:" + String.valueOf(rowIndex), e);
        }

        // fall back to the default level:
        // when default is expanded to 1 levels, and the current level isn't
        // bigger than 1, it's shown
        boolean isHidden = level > this.defaultLevel;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "isRowHidden", String.valueOf(isHidden));
        }
        
        return isHidden;     
    }
}
