package com.ralrerix.utils.log;

import java.util.List;

/**
 * Formats the records that a {@link DebugUser} collected as one XML document: a
 * <code>records</code> element holding a <code>record</code> element for each.
 */
public class XMLDebugFormatter extends XMLFormatter2
{
    public String format(List<LogRecord> records)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<records>").append(lineSeparator);
        for (LogRecord record : records) {
            buffer.append("<record>").append(lineSeparator);
            addLogInfo(record, buffer);
            buffer.append("</record>").append(lineSeparator);
        }
        buffer.append("</records>").append(lineSeparator);
        return buffer.toString();
    }
}
