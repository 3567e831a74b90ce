/*
 * Mutable offline transaction whose setters fill in the keys, token stream or plain text, and
 * manipulation method. save emits an rw_manipulation element holding the method, transaction key
 * and node key, plus either the token stream or the raw plain text, and hands it to the
 * manipulation as delta XML. remove emits the same element with method 202 and no body.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWManipulation;

public class RWOfflineTransactionImpl
    implements RWOfflineTransaction
{
    public RWOfflineTransactionImpl(WebObjectsFactory factory, String key)
    {
        mKey = key;
        this.factory = factory;
        // New transactions start in token-stream mode, so save writes the token stream unless
        // setCurrentType switches to plain text.
        currentType = RunningType.TOKENSTREAM;
    }

    public RWOfflineTransactionImpl(WebObjectsFactory factory)
    {
        this(factory, null);
    }

    public String getKey()
    {
        return mKey;
    }

    public void setKey(String key)
    {
        mKey = key;
    }

    public WebExpression getExpression()
    {
        return mExpression;
    }

    public void setExpression(WebExpression expression)
    {
        mExpression = expression;
    }

    public WebTokenStream getTokenStream()
    {
        // Created lazily from the factory on first access, so after this call save sees a non-null
        // stream even if no tokens were added.
        if (null == tokenStream)
            tokenStream = new WebTokenStreamImpl(factory);
        return tokenStream;
    }

    public void setTokenStream(WebTokenStream stream)
    {
        tokenStream = (WebTokenStreamImpl)stream;
    }

    public String getCSIPlainText()
    {
        return csiPlainText;
    }

    public void setCSIPlainText(String plainText)
    {
        csiPlainText = plainText;
    }

    public RunningType getCurrentType()
    {
        return currentType;
    }

    public void setCurrentType(RunningType type)
    {
        currentType = type;
    }

    public String getNodeKey()
    {
        return nodeKey;
    }

    public void setNodeKey(String nodeKey)
    {
        this.nodeKey = nodeKey;
    }

    public int getManipulationMethod()
    {
        return manipulationMethod;
    }

    public void setManipulationMethod(int method)
    {
        manipulationMethod = method;
    }

    public boolean shouldValidateBeforeSave()
    {
        // True only in token-stream mode with method 201 or 203; for example, method 201 in
        // plain-text mode gives false.
        return RunningType.TOKENSTREAM == currentType && (manipulationMethod == 201 || manipulationMethod == 203);
    }

    public void save(RWManipulation manipulation)
        throws WebObjectsException
    {
        WebXMLBuilder sb = new WebXMLBuilder();
        sb.addChild("rw_manipulation");
        sb.addValueTag("rw_manipulation_method", manipulationMethod);
        sb.addValueTag("rw_off_transaction_key", mKey);
        sb.addValueTag("rw_node_key", nodeKey);
        // Token-stream mode with no stream yet falls through to the plain-text branch, so plain
        // text set earlier is still written. If both are null, the element has only its three
        // value tags.
        if (RunningType.TOKENSTREAM == currentType && null != tokenStream)
            tokenStream.buildXML(sb);
        else
        if (null != csiPlainText)
            sb.addRawXML(csiPlainText);
        sb.closeElements("rw_manipulation", true);
        manipulation.addDeltaXML(sb.getBuffer().toString());
    }

    public void remove(RWManipulation manipulation)
        throws WebObjectsException
    {
        WebXMLBuilder sb = new WebXMLBuilder();
        sb.addChild("rw_manipulation");
        sb.addValueTag("rw_manipulation_method", 202);
        sb.addValueTag("rw_off_transaction_key", mKey);
        sb.addValueTag("rw_node_key", nodeKey);
        sb.closeElements("rw_manipulation", true);
        manipulation.addDeltaXML(sb.getBuffer().toString());
    }

    public boolean validate(RWManipulation manipulation)
        throws WebObjectsException
    {
        boolean bValid = false;
        // Returns false without calling the manipulation when either key is missing, the mode is
        // plain text or no stream exists. Otherwise it returns true once the manipulation's check
        // returns without throwing.
        if (null != mKey && null != nodeKey && RunningType.TOKENSTREAM == currentType && null != tokenStream)
        {
            manipulation.validateLocalTransactionExpression(tokenStream, mKey, nodeKey);
            bValid = true;
        }
        return bValid;
    }

    private String mKey;
    private String nodeKey;
    private String csiPlainText;
    private RunningType currentType;
    private WebExpression mExpression;
    private WebTokenStreamImpl tokenStream;
    private int manipulationMethod;
    private WebObjectsFactory factory;

}
