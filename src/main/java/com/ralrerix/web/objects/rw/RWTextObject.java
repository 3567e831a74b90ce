package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebTransactableDataObject;

/**
 * RWTextObjects are objects contained in Big Text Boxes.
 */
public interface RWTextObject extends RWObject, WebTransactableDataObject {

    /**
     * Get formatted transaction column values formatted for RS_TX_MODIFIED_BY
     *
     * @returns the string.
     */
    public String getTransactionColumns();

    /**
     *  Get complete DoE key of the associated transaction field for RS_TX_MODIFIED_BY
     *
     * @returns the string.
     */
    public String getTransactionKey();

    /**
     *   Get RW Raw Data Value
     *
     * @returns the string.
     */
    public String getRawDataValue();

}
