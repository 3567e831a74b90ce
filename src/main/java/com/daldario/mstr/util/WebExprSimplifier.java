/*
 * Works in place on the expression's operator tree, starting from the root. Each pass of
 * pushUpLeaves makes at most one merge, either at the current node or deeper through recursion
 * into operator children of a different function, then stops. run repeats passes until one reports
 * no change.
 */
package com.daldario.mstr.util;

import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebOperatorNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Simplifies a filter expression tree that has nested logical operators
 * of the same kind (and, or).
 */
class WebExprSimplifier {
    /**
     * Leaves the expression untouched when the root is not an operator node.
     */
    static void run(WebExpression expression) {
        WebNode rootNode = expression.getRootNode();
        if (rootNode instanceof WebOperatorNode) {
            WebOperatorNode root = (WebOperatorNode) rootNode;
            while (pushUpLeaves(root)) ;
        }
    }

    // push up leaves to current root
    private static boolean pushUpLeaves(WebOperatorNode node) {

        boolean changed = false;
        int function = node.getFunction();

        // 19: and, 20: or
        if (function == 19 ||
                function == 20) {
            // getChildCount is read again on each iteration because the children of node change
            // during a merge.
            for (int i = 0; i < node.getChildCount(); i++) {
                WebNode child = node.getChild(i);
                if (child instanceof WebOperatorNode) {
                    WebOperatorNode childNode = (WebOperatorNode) child;
                    if (childNode.getFunction() == function) {
                        // The grandchildren are copied first because removing them from child
                        // while indexing it would shift the indices.
                        List<WebNode> grandChildren = new ArrayList<WebNode>();
                        for (int y = 0; y < child.getChildCount(); y++) {
                            grandChildren.add(child.getChild(y));
                        }
                        // Each moved node is inserted after the previous one, which keeps the
                        // order: OR(a, OR(b, c), d) becomes OR(a, OR(b, c), b, c, d), and removing
                        // the inner node below leaves OR(a, b, c, d).
                        WebNode current = child;
                        for (WebNode moved : grandChildren) {
                            child.removeChild(moved);
                            node.insertAfter(moved, current);
                            current = moved;
                        }
                        node.removeChild(child);
                        changed = true;
                    }
                    else {
                        // Recursion into a node whose function is neither 19 nor 20 returns false,
                        // so operators under such a node are not flattened.
                        changed = pushUpLeaves(childNode);
                    }
                    // Stops after the first change so the loop never continues over a modified
                    // child list; run starts a new pass.
                    if (changed) {
                        break;
                    }
                }
            }
        }
        return changed;
    }
}
