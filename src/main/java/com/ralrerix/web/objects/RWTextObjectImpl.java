package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.web.objects.rw.RWTextObject;

/**
 * Internal implementation class of {@link RWTextObject}.
 */
class RWTextObjectImpl extends RWObjectImpl implements RWTextObject
{

    /**
     * Note, the text display value is stored in value attribute.
     */
    private String transactionKey = "";
    /**
     * These fields start empty, but handleTransactionAttributes can set them to null when the
     * attributes are missing.
     */
    private String transactionColumns = "";
    private String rawDataValue = "";
    private boolean isModifiedByTransaction = false;

    /**
     * Set the unique key of the transaction in the report
     * 
     * @param transactionKey
     */
    void setTransactionKey(String transactionKey)
    {
        this.transactionKey = transactionKey;
    }

    /**
     * Get the unique key of the transactions this object is related to
     * 
     * @return
     */
    public String getTransactionKey()
    {
        return transactionKey;
    }

    /**
     * Set the transaction columns corresponding to the transaction key
     * 
     * @param transactionColumns
     */
    void setTransactionColumns(String transactionColumns)
    {
        this.transactionColumns = transactionColumns;
    }

    /**
     * Get the transaction columns of the current transaction.
     * 
     * @return
     */
    public String getTransactionColumns()
    {
        return transactionColumns;
    }

    /**
     * Set the raw data value of the cell.
     * 
     * @param displayValue
     */
    void setRawDataValue(String displayValue)
    {
        this.rawDataValue = displayValue;
    }

    /**
     * @see com.ralrerix.web.objects.rw.RWTextObject#getRawDataValue()
     */
    public String getRawDataValue()
    {
        return rawDataValue;
    }

    RWTextObjectImpl(RWUnitDefImpl rwDef)
    {
        super(rwDef);
    }

    /**
     * @see com.ralrerix.web.objects.rw.RWTextObject#isModifiedByTransaction()
     */
    public boolean isModifiedByTransaction()
    {
        return isModifiedByTransaction;
    }

    /**
     * Handle the transaction related attributes of this object.
     * 
     * @param attributes
     */
    void handleTransactionAttributes(AttributesXt attributes)
    {
        // Overwrites both values unconditionally, with null when an attribute is absent.
        this.transactionKey = attributes.getValue("key");
        this.rawDataValue = attributes.getValue("rdv");
    }

    /**
     * Handle the change property value related attributes of this object
     * 
     * @param attributes
     */
    void handleTransactionChanges(AttributesXt attributes)
    {
        String key = attributes.getValue("key");
        // Changes are applied only when the key matches this object's transaction key; a null key
        // is ignored.
        if (key != null && key.equals(transactionKey))
        {
            this.rawDataValue = attributes.getValue("rdv");
            setValue(attributes.getValue("v"));
            String hsub = attributes.getValue("hsub");
            // Any hsub other than "1", including a missing one, marks the object as modified; the
            // flag is never cleared here.
            if (!"1".equals(hsub))
            {
                this.isModifiedByTransaction = true;
            }
        }
    }

}
