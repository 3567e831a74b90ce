/*
 * Keeps the row and column counts of the home screen button grid, read from the "rc" and "cc"
 * attributes and written back under the same names. It pushes no content handler and reads
 * attributes only.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenButtonLayoutSettingsImpl
{
    private static final int DEFAULT_ROW_COUNT = 0;
    private static final int DEFAULT_COL_COUNT = 0;

    private int _rowCount = DEFAULT_ROW_COUNT;
    private int _colCount = DEFAULT_COL_COUNT;

    HomeScreenButtonLayoutSettingsImpl()
    {
    }

    private HomeScreenButtonLayoutSettingsImpl(
        HomeScreenButtonLayoutSettingsImpl src)
    {
        _rowCount = src._rowCount;
        _colCount = src._colCount;
    }

    HomeScreenButtonLayoutSettingsImpl getCopy()
    {
        return new HomeScreenButtonLayoutSettingsImpl(this);
    }

    void setRowCount(int newValue)
    {
        _rowCount = newValue;
    }

    void setColCount(int newValue)
    {
        _colCount = newValue;
    }

    void loadFromXML(SAXSupport parser, String elementName,
        AttributesXt attribs) throws SAXException
    {
        // An absent attribute resets the count to 0 rather than keeping a value set earlier
        // through setRowCount or setColCount.
        _rowCount = attribs.getIntValue("rc", DEFAULT_ROW_COUNT);
        _colCount = attribs.getIntValue("cc", DEFAULT_COL_COUNT);
    }

    Block getBlockRepresentation(BlockGenerationContext context)
    {
        Block rtn = context.getBlockFactory().newBlock();

        rtn.setOrCreateProperty("rc", "Integer", _rowCount);
        rtn.setOrCreateProperty("cc", "Integer", _colCount);

        return (rtn);
    }
}
