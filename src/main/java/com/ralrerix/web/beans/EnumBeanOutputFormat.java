/*
 * Integer codes for supported output formats; each is a single bit, so HTML_FORMAT | JSON_FORMAT
 * gives 9.
 */
package com.ralrerix.web.beans;

/**
 *
 * EnumBeanOutputFormat describes various supported output formats.
 */
public interface EnumBeanOutputFormat {
    public static final int HTML_FORMAT         = 1;
    public static final int DHTML_FORMAT        = 2;
    public static final int SCREEN_READER_FORMAT= 4;
    public static final int JSON_FORMAT= 8;    
}
