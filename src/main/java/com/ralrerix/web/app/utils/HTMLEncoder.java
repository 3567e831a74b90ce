/*
 * Exposes both BasicHTMLEncoder constructors unchanged and adds no behaviour of its own.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.BasicHTMLEncoder;

public class HTMLEncoder extends BasicHTMLEncoder {
    /**
     * Constructor of HTMLEncoder.
     */
    public HTMLEncoder() {
        super();
    }

    /**
     * Constructor of HTMLEncoder.
     */
    public HTMLEncoder(boolean isUnicode) {
        super(isUnicode);
    }
}
