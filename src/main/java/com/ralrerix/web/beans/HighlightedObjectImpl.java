/*
 * Holds one highlighted object: its ID and type, fixed at construction, plus a block range and an
 * optional filter that can be changed. saveState writes it as an XML element with short names,
 * leaving out zero block values and a null filter.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.web.objects.WebFilter;

class HighlightedObjectImpl implements HighlightedObject {
	
    /**
     * The block range starts at 0 and 0 with no filter; saveState omits exactly these defaults.
     */
    HighlightedObjectImpl(String objectId, int objectType) {
        _objectId = objectId;
        _objectType = objectType;
        _blockBegin = 0;
        _blockCount = 0;
        _filter = null;
    }


    public String getObjectId() {
        return _objectId;
    }

    public int getObjectType() {
        return _objectType;
    }


    public int getBlockBegin() {
        return _blockBegin;
    }

    public int getBlockCount() {
        return _blockCount;
    }

    public WebFilter getFilter() {
        return _filter;
    }

    public void setBlockBegin(int blockBegin) {
        _blockBegin = blockBegin;
    }

    public void setBlockCount(int blockCount) {
        _blockCount = blockCount;
    }

    public void setFilter(WebFilter filter) {
        _filter = filter;
    }

    void saveState(XMLStateSerializer xss, int varType) {
        // A varType of 0 writes nothing at all.
        if (varType == 0) return;

        xss.addChild(HIGHLIGHTED_OBJECT);
        xss.addAttribute(OBJECT_ID, _objectId);
        xss.addAttribute(OBJECT_TYPE, _objectType);

        // Left out when 0, which is the constructor's default.
        if (_blockBegin != 0)
            xss.addAttribute(BLOCK_BEGIN, _blockBegin);

        if (_blockCount != 0)
            xss.addAttribute(BLOCK_COUNT, _blockCount);

        if (_filter != null) {
            // The filter is nested in its own child element and saved with the same varType.
            xss.addChild(WEB_FILTER);
            xss.addChildStage(_filter, varType);
            xss.closeElements(WEB_FILTER, true);
        }
        xss.closeElements(HIGHLIGHTED_OBJECT, true);
    }
    
    
    

    private String _objectId;
    private int _objectType;
    private int _blockBegin;
    private int _blockCount;
    private WebFilter _filter;

    /**
     * These strings are the saved element and attribute names, so changing them changes the stored
     * format.
     */
    static final String HIGHLIGHTED_OBJECT = "ho";
    static final String OBJECT_ID = "id";
    static final String OBJECT_TYPE = "tp";
    static final String BLOCK_BEGIN = "bb";
    static final String BLOCK_COUNT = "bc";
    static final String WEB_FILTER = "wf";

}
