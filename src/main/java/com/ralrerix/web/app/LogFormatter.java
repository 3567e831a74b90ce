package com.ralrerix.web.app;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.xml.XMLBuilder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * This class contains the functionalities to read the log records from statistics log file and creates xml file for performance details.
 */
public class LogFormatter {

    private static final String CLASS_NAME = "com.ralrerix.web.app.LogFormatter";
    
    /**
     * This methods reads the log records from statistics log file and returns a list of log records
     * @param fileName
     * @return a list of log records.
     */
    public static ArrayList readLogRecords(String fileName) {
        // The list holds one LogRecord per input line, in file order; a missing or unreadable file
        // is logged and yields an empty or partial list rather than an exception.
        ArrayList recordList = new ArrayList();
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader(fileName);
            br = new BufferedReader(fr);
            String line = null;
            while ((line = br.readLine()) != null) {        
                // convert it into the log record
                LogRecord lr = extractLogRecord(line);
                recordList.add(lr);
            }
            // Closing here and again in finally is harmless; the finally block covers the paths
            // where readLine or extractLogRecord throws.
            br.close();
            fr.close();
        } catch (FileNotFoundException e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "readLogRecords", e
                    .getMessage(), e);
        } catch (IOException e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "readLogRecords", e
                    .getMessage(), e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                Log.logger
                        .logp(Level.SEVERE, CLASS_NAME, "readLogRecords",
                                "Unable to close Buffered Reader", e);
            }
        }
        return recordList;
    }

    /**
     * construct xml file from a list of strings with perf details.
     * 
     * @param lrList
     * @return xml file as string.
     */
    private static String constructXML(ArrayList lrList) {
        String xml = null;
        String pageName = null;
        String logFileName = null;

        XMLBuilder xb = new XMLBuilder();
        int depth = 0;
        // tmpXB always points at the currently open element; each ENTRY descends one level and
        // each RETURN climbs back, so unbalanced ENTRY/RETURN records shift later nesting.
        XMLBuilder tmpXB = xb.addChild("Root");
        int i = 0;
        LogRecord lr;
        String methodName;
        String message;
        HashMap enterTimeMap = new HashMap();

        for (i = 0; i < lrList.size(); i++) {
            lr = (LogRecord) lrList.get(i);
            // create a XML with method nesting
            // include time attribute for method call

            String className = lr.getSourceClassName();
            methodName = lr.getSourceMethodName();
            long time = lr.getMillis();
            message = lr.getMessage();

            if ("ENTRY".equals(message)) {
                tmpXB = tmpXB.addChildMixed(className
                        + "." + replaceChars(methodName));
                depth++;
                // update the enter time value if the first record is a
                // 'ENTRY'
                if (className.startsWith("com.ralrerix.web.beans")) {
                    // Start times are kept only for bean methods at the outermost level, keyed by
                    // method name, so a repeated name overwrites the earlier entry.
                    if (depth == 1) {
                        enterTimeMap.put(methodName, Long.valueOf(time));
                    }
                }
            }

            if ("RETURN".equals(message)) {
                if (className.startsWith("com.ralrerix.web.beans")) {
                    if (depth == 1) {
                        long elapsedTime = time;
                        // check whether the enterTimeMap get the
                        // valid entry
                        Long firstTime = (Long) enterTimeMap
                                .get(methodName);
                        // With no recorded entry, elapsedTime equals time and PerfTime comes out
                        // as 0; e.g. entry 1000 and return 1250 give "250".
                        if (firstTime != null) {
                            elapsedTime = firstTime.longValue();
                        }
                        String s = String.valueOf((time - elapsedTime));
                        tmpXB = tmpXB.addChildMixed("PerfTime").addText(s)
                                .closeElement();
                    }
                }
                // depth drops on every RETURN, bean or not, and may go negative if RETURNs
                // outnumber ENTRYs.
                depth--;
                tmpXB = tmpXB.closeElement();
            }
        }
        tmpXB.closeAll();
        StringBuffer buffer = tmpXB.getBuffer();
        xml = buffer.toString();
        return xml;
    }

    /*
     * Remove dollar symbol from the string.
     */
    private static String replaceChars(String s) {
        int index = 0;
        index = s.indexOf('$');
        // Only the first '$' is removed, e.g. "a$b$c" becomes "ab$c"; a '$' at index 0 is kept.
        if (index > 0) { // a leading $ char is left as is
            s = s.substring(0, index) + s.substring(index + 1);
        }
        return s;
    }

    /**
     * Writes the given content into file
     * 
     * @param xml
     * @param fileName
     */
    private static void writeToFile(String xml, String fileName) {
        FileWriter fileW = null;
        try {
            // FileWriter overwrites any existing file and uses the platform default encoding.
            fileW = new FileWriter(fileName);
            fileW.write(xml);
            fileW.flush();
            fileW.close();
        } catch (IOException e) {
            Log.logger
                    .logp(Level.SEVERE, CLASS_NAME, "writeToFile",
                            "AN error has occurred when writing to the file "
                                    + fileName + "(" + e.getMessage() + ")", e);
        } finally {
            try {
                if (fileW != null) {
                    fileW.close();
                }
            } catch (IOException ex) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "writeToFile",
                        "Unable to close FileWriter.", ex);
            }
        }
    }

    /**
     * extracts log record from the given string.
     * 
     * @param strRecord
     * @return
     */
    private static LogRecord extractLogRecord(String strRecord) {
        // Tokens are split on single spaces; fields 0, 2, 3, 5 and 6 are read below, and a line
        // with fewer than six tokens leaves the missing ones null.
        StringTokenizer st = new StringTokenizer(strRecord, " ");
        int i = 0;
        String token;
        String logToken[] = new String[7];
        // Only the first seven tokens are kept, so any words after the sixth space are dropped
        // from the message.
        while (st.hasMoreTokens() && i <= 6) {
            token = st.nextToken();
            // remove the leading and trailing braces
            if (token.startsWith("[")) {
                token = token.substring(1);
            }
            if (token.endsWith("]")) {
                token = token.substring(0, token.length() - 1);
            }

            logToken[i++] = token;
        }

        String clazz = logToken[0];
        String methodName = logToken[5];
        // method name is joined with a '.' after class name
        int index = methodName == null ? -1 : methodName.indexOf(".");
        if (index > 0) {
            clazz = clazz + "." + methodName.substring(0, index);
            methodName = methodName.substring(index + 1);
        }

        LogRecord lr = new LogRecord(Level.FINE, logToken[6], clazz,
                methodName);
        // extract the date and time
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS");
        try {
            Date date = sdf.parse(logToken[2] + " " + logToken[3]);
            lr.setlogTimeMs(date.getTime());
        } catch (ParseException e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "extractLogRecord", e
                    .getMessage(), e);
        }
        return lr;
    }
}
