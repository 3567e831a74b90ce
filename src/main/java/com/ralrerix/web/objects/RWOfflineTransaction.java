/*
 * Contract for an offline transaction that pairs a transaction key and node key with either an
 * expression token stream or plain CSI text, marked by RunningType. The transaction can be
 * validated against, or saved into, a document manipulation.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWManipulation;

public interface RWOfflineTransaction
{
    public abstract String getKey();

    public abstract WebExpression getExpression();

    public abstract WebTokenStream getTokenStream();

    public abstract String getNodeKey();

    public abstract String getCSIPlainText();

    public abstract RunningType getCurrentType();

    public abstract int getManipulationMethod();

    public abstract void save(RWManipulation rwmanipulation)
        throws WebObjectsException;

    public abstract boolean validate(RWManipulation rwmanipulation)
        throws WebObjectsException;

    public static enum RunningType
    {

        TOKENSTREAM, PLAINTEXT;
    }
}
