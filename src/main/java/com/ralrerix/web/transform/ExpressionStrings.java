package com.ralrerix.web.transform;

import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.rw.RWDataSets;

/**
 * Interface for classes to perform abstract processing of expressions.  Parts of the expression
 * are handled like named strings.
 *
 */
public interface ExpressionStrings
{
    public final String PART_EXPRESSION = "expression";
    public final String PART_OPERATOR = "operator";
    public final String PART_LEFT_OPERAND = "leftOperand";
    public final String PART_RIGHT_OPERAND = "rightOperand";
    public final String PART_ATTR_FORM = "attrForm";
    public final String PART_OUTPUT_LEVEL = "outputLevel";
    public final String PART_BREAK_BY = "breakBy";
    public final String PART_EMBEDDED_PROMPT = "embeddedPrompt";
    public final String PART_DORMANT_PROMPT = "dormantPrompt";
    public final String PART_CANCELLED_PROMPT = "cancelledPrompt";
    /**
     * Separator placed between the parts of banding expressions.
     */
    public final String BANDING_SEPARATOR = ".";

    /**
     * Generate needed expression parts from the value of a node.
     *
     * @param anExpressionNode Node containing the expression to process.
     */
    void buildExpressionParts(WebNode anExpressionNode);

    /**
     * Returns the value of the given expression part.
     *
     * @param aKey The named part to retrieve.
     * @return String value of the named part.
     */
    String getPart(String aKey);

    /**
     * Set the contents of the given expression part.
     *
     * @param aKey The name of the part to store.
     * @param aValue String value of the given part.
     */
    void setPart(String aKey, String aValue);

    /**
     * Are there any values in the given part?
     *
     * @param aKey The name of the part to check.
     * @return True if a non-blank string is stored in the named part, false otherwise.
     */
    boolean hasPart(String aKey);

    /**
     * Reassemble the expression parts and return a string representing this expression.
     *
     * @return A string representing this node. If the string has a blank expression part,
     * an empty string will be returned.
     */
    String getExpressionStr();

    /**
     * Gives the data sets that expression processing can use.
     */
    void setDataSets(RWDataSets aDataSets);

    /**
     * Retrieve the ID of a WebAttribute Or the bounding ID of another yype of node
     *
     * @param aNode The node to retrieve an ID from.
     * @return String object ID value of the given node.
     */
    String getConstNodeVal(WebNode aNode);
}
