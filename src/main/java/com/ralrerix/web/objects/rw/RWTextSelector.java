package com.ralrerix.web.objects.rw;

import java.util.Enumeration;
import java.util.List;

/**
 * Values are set as a List but read back as an Enumeration. The data type is one of the
 * RW_DATA_TYPE_ constants listed below.
 */
public interface RWTextSelector extends RWSelectorControl {

    //  Return -  possible values are RW_DATA_TYPE_INVALID, RW_DATA_TYPE_STRING,
    //            RW_DATA_TYPE_DOUBLE, RW_DATA_TYPE_LONG
    public int getDataType();

    //  Set - possible values are RW_DATA_TYPE_INVALID, RW_DATA_TYPE_STRING,
    //        RW_DATA_TYPE_DOUBLE, RW_DATA_TYPE_LONG
    public void setDataType(int type);

    //
    //  Get all available values
    //
    public Enumeration<String> getValues();

    //
    //  Set all available values
    //
    public void setValues(List<String> values);

}
