/*
 * Parses a text expression of privilege names joined by AND, OR and parentheses into a tree of
 * nodes, then evaluates the tree against a session's user privileges. A tokenizer splits the text
 * into words and single parentheses. The parser builds the tree with an operand stack and an
 * operator stack, where each pair of parentheses raises the precedence of the operators inside it
 * by 10. Privilege names are resolved by reflection when parsing, so unknown names fail early as
 * ConfigException, while session checks fail at eval time as WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.webapi.EnumDSSXMLPrivilegeTypes;

import java.util.EmptyStackException;
import java.util.Stack;

/*
 * A privileges expression combines privilege names with AND / OR (case-insensitive) and
 * parentheses; AND binds tighter than OR.
 * 
 * privilege names are the field names of
 * {@link com.ralrerix.webapi.EnumDSSXMLPrivilegeTypes} without the "DssXmlPrivileges" prefix.
 */
public class WebPrivilegesExpression
{
    /**
     * When true, a privilege node evaluates to whether its name is "true" instead of checking the
     * user privileges of the session.
     */
    private static boolean DEBUG = false;
    
    /**
     * Root of the parsed tree, set only by parse; the error instance leaves it null but overrides
     * eval, so it is never read there.
     */
    private Node mNode;
    
    private WebPrivilegesExpression() {};
    
    /**
     * Creates WebPrivilesExpression object.
     *
     * @param parExpr privilege expression for checking user privileges
     * @return WebPrivilegesExpression object, created for parExpr argument, or null if it is empty
     */
    public static WebPrivilegesExpression parse(String parExpr)
        throws ConfigException 
    {
        // Callers get null rather than an object when the text is empty.
        if (StringUtils.isEmpty(parExpr))
            return null;
        
        // A new Parser is needed per call because it keeps its stacks as state.
        Parser parser = new Parser();
        WebPrivilegesExpression privilegesExpression = new WebPrivilegesExpression();
        privilegesExpression.mNode = parser.parse(parExpr);
		return privilegesExpression;
	}
    
    
    /**
     * High level logical object that works like WebPrivilegesExpression,
     * but does not throw exception in constructor,
     * but throws this exception in <code>eval(WebIServerSession)</code> method. 
     * @param message text of excepton message 
     * @return WebPrivilegesExpression object
     */
    public static WebPrivilegesExpression createErrorInstance(   
            final String message) 
    {
        // Defers a known error to evaluation time: eval always throws with the given message.
        return new WebPrivilegesExpression() { 
            public boolean eval(WebIServerSession arg) 
                    throws WebObjectsException 
            { 
                throw new WebObjectsException(message); 
            } 
        }; 
    }
    
    
    public boolean eval(WebIServerSession session) 
            throws WebObjectsException 
    {
        return mNode.eval(session);
    }
    
    void debugPrint() { mNode.debugPrint(0); }

    
    private static final String MSG = "Invalid privileges expression.";
    
    
    private static class Parser
    {
        Stack<BinNode> mOperators = new Stack<BinNode>();
        
        Stack<Node> mOperands = new Stack<Node>();
        
        
        Node parse(String expression) throws ConfigException
        {
            Tokenizer tokenizer = new Tokenizer(expression);
            
            // Parentheses create no nodes; they only raise the precedence given to operators built
            // inside them.
            int braceLevel = 0;
            
            String token = null;
            while ((token = tokenizer.next()) != null) {
                // Keywords match in any case, and any other token that is not a parenthesis is
                // taken as a privilege name.
                boolean key = token.equalsIgnoreCase("AND");
                if (key)
                    addOperator(new AndNode(braceLevel));
                else if (token.equalsIgnoreCase("OR"))
                    addOperator(new OrNode(braceLevel));
                else if (token.equals("("))
                    braceLevel++;
                else if (token.equals(")")) {
                    braceLevel--;
                    if (braceLevel < 0)
                        throw new ConfigException("Extra closing brace(s).");
                } else
                    mOperands.push(new PrivilegeNode(token));
            }
            
            if (braceLevel > 0)
                throw new ConfigException("Missing closing brace(s).");
            
            Node returnNode = null;
            // With no operators exactly one name must remain, so "A B" is rejected.
            if (mOperators.size() == 0) {
                if (mOperands.size() != 1)
                    throw new ConfigException(MSG);
                returnNode = mOperands.pop();
            } else {
                // reduce every remaining operator
                returnNode = removeNodes(-1);
                // Leftover operands mean names with no operator between them, as in "A B OR C".
                if (mOperands.size() > 0)
                    throw new ConfigException(MSG);
            }
            
            return returnNode;
        }
        
        
        private void addOperator(BinNode operator) throws ConfigException
        {
            // Operators of higher precedence are folded into a subtree first; for "A OR B AND C"
            // nothing folds when AND arrives, and the final reduction gives OR(A, AND(B, C)).
            Node combinedNode = removeNodes(operator.mPresedence);
            mOperators.push(operator);
            if (combinedNode != null)
                mOperands.push(combinedNode);
        }
        

        /**
         * Pops and combines the stacked operators whose precedence is higher than the given one.
         */
        private Node removeNodes(int precedence) throws ConfigException
        {
            BinNode result = null;
            try {
                while (mOperators.size() > 0) {
                    BinNode top = mOperators.peek();
                    // Equal precedence stops the fold, so "A AND B AND C" groups to the right as A
                    // AND (B AND C), which gives the same result for AND and OR.
                    if (top.mPresedence <= precedence)
                        break;
                    
                    mOperators.pop();
                    if (result != null) {
                        // In a chain, the subtree just built becomes the right operand of the next
                        // operator popped.
                        top.mRightOperand = result;
                    } else {
                        top.mRightOperand = mOperands.pop();
                    }
                    top.mLeftOperand = mOperands.pop();
                    result = top;
                }
            } catch (EmptyStackException exc) {
                throw new ConfigException(MSG);
            }
            
            return result;
        }
        
    }


    private static class Tokenizer
    {
        char[] mSrc;
        int mI;
        StringBuilder mRes = new StringBuilder();
        /**
         * Holds a parenthesis read directly after a word, returned as the next token; zero means
         * none is held.
         */
        char mNext;
        
        
        Tokenizer(String source) 
        {
            mSrc = source.toCharArray();
        }
        

        String next()
        {
            char c;
            
            if (mNext == 0) {
                while (mI < mSrc.length) {
                    c = mSrc[mI++];
                    if (!Character.isWhitespace(c)) {
                        // A parenthesis is its own token: "(A)" gives "(", then "A" with ')' held,
                        // then ")".
                        if ((c == '(') || (c == ')')) {
                            if (mRes.length() == 0) {
                                mRes.append(c);
                            } else {
                                mNext = c;
                            }
                            break;
                        }
                        
                        mRes.append(c);
                    } else if (mRes.length() > 0)
                        break;
                }
                
            } else {
                mRes.append(mNext);
                mNext = 0;
            }
            
            // The end of input gives null, which ends the parser's loop.
            String token = mRes.length() > 0 ? mRes.toString() : null;
            mRes.setLength(0);
            return token;
        }
        
    }

    
    private static class PrivilegeNode extends Node
    {
        String mName;
        int mCode;
        
        PrivilegeNode(String name) throws ConfigException
        {
            mName = name;
            try {
                // Name "X" is read from the static int field DssXmlPrivilegesX; the match is
                // case-sensitive and any lookup failure is reported as an invalid name.
                mCode = EnumDSSXMLPrivilegeTypes.class.getField(
                        "DssXmlPrivileges" + mName).getInt(null);
            } catch (Exception exc) {
                throw new ConfigException("Invalid privilege name " + mName);
            }
        }
        
        
        public boolean eval(WebIServerSession session) 
                throws WebObjectsException 
        {
            // In debug mode only a node named "true" in any case evaluates to true.
            if (DEBUG) 
                return "true".equalsIgnoreCase(mName);
            
            try {
                return session.getFactory().checkUserPrivilege(mCode);
            } catch (Exception exc) {
                // Only the message of the underlying exception is carried over.
                throw new WebObjectsException(exc.getMessage());
            }
        }
        
        
        void debugPrint(int indent)
        {
            super.debugPrint(indent);
            System.out.println(mName);
        }
    }
    

    
    private static class OrNode extends WebPrivilegesExpression.BinNode
    {
        OrNode(int braceLevel) {
            // At brace level 0 OR is 1 and AND is 2; at level 1 they are 11 and 12, so any
            // operator inside parentheses outranks every operator outside them.
            mPresedence = (10 * braceLevel + 1);
        }

        public boolean eval(WebIServerSession arg) 
            throws WebObjectsException 
        {
            // Short-circuits, so the right side's privilege check is skipped when the left is
            // true.
            return (mLeftOperand.eval(arg) || mRightOperand.eval(arg));
        }
        
        String getNodeName() {
            return "OR";
        }
    }
    
    
	private static class AndNode extends BinNode
	{
		AndNode( int braceLevel )
		{
			mPresedence = (10 * braceLevel + 2);
		}
		
		public boolean eval( WebIServerSession arg )
			throws WebObjectsException
		{
			return (mLeftOperand.eval(arg) && mRightOperand.eval(arg));
		}
		
		String getNodeName()
		{
			return "AND";
		}
	}

	private static abstract class BinNode extends WebPrivilegesExpression.Node {
        /**
         * Derived from the brace level and operator kind, and compared by removeNodes to decide
         * when to fold.
         */
        int mPresedence;
        
        WebPrivilegesExpression.Node mLeftOperand;
        
        WebPrivilegesExpression.Node mRightOperand;
        
        void debugPrint(int indent) {
            super.debugPrint(indent);
            System.out.println(getNodeName());
            mLeftOperand.debugPrint(indent + 1);
            mRightOperand.debugPrint(indent + 1);
        }

        abstract String getNodeName();
        
        private BinNode() {}
    }

	private static abstract class Node {
        abstract boolean eval(WebIServerSession session) throws WebObjectsException;

        /**
         * Indents three spaces per tree level before the subclass prints its name.
         */
        void debugPrint(int indent) {
            for (int i = 0; i < indent; i++)
                System.out.print("   ");
        }
    }
}
