/*
 * Reads and writes text files and files of serialized objects, and adds small helpers for file
 * existence, file size and file-name cleanup. Text reads go through a BufferedReader that joins
 * the lines again with a chosen separator. The byte-order-mark variant first reads up to four
 * leading bytes to choose a charset. Object files hold a run of FileContentsObjectWrapper records:
 * saveObjectFileContents writes a FileContentsObjectList one element at a time, and
 * getObjectFileContents reads records back until end of file. I/O failures come out as
 * WebAppException, while errors from closing streams are logged or ignored.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.WebAppException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class FileUtils
  implements Serializable
{
  private static final String CLASS_NAME = "com.ralrerix.web.app.utils.FileUtils";
  
  private static final long serialVersionUID = 1L;
  
  public FileUtils() {}
  
  public static String getTextFileContents(String file, boolean newLines)
    throws WebAppException
  {
     // A null encoding makes the three-argument overload use the platform default charset.
     return getTextFileContents(file, newLines, null);
  }
  
  /**
   * BufferedReader splits lines on \n, \r or \r\n, and they are joined again with a newline or one
   * space, with no separator after the last line; for a file holding "a\r\nb\n", newLines true
   * gives "a\nb" and false gives "a b". An empty file gives the empty string.
   */
  public static String getTextFileContents(String file, boolean newLines, String enc)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "getTextFileContents", new Object[] { file, String.valueOf(newLines) });
    }
    
    BufferedReader in = null;
    FileInputStream fis = null;
    
    String newlinestring = newLines ? "\n" : " ";
    try {
      fis = new FileInputStream(file);
      InputStreamReader streamReader = null;
      // A null or empty enc, or a charset the JVM does not support, falls back to the platform
      // default charset instead of failing.
      if ((enc != null) && (enc.length() > 0)){
        try{
          streamReader = new InputStreamReader(fis, enc);
        }
        catch (UnsupportedEncodingException ee){
    	  streamReader = new InputStreamReader(fis);
        }
      }else {
    	  streamReader = new InputStreamReader(fis);
      }
      in = new BufferedReader(streamReader);
      StringBuffer buf = new StringBuffer(100);
      
      String line = in.readLine();
      while (line != null)
      {
        buf.append(line);
        line = in.readLine();
        if (line != null) {
          buf.append(newlinestring);
        }
      }
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "getTextFileContents", buf.toString());
      }
      return buf.toString();
    }
    catch (FileNotFoundException f)
    {
      // This handler comes before the IOException handler because FileNotFoundException is its
      // subclass; FileInputStream also throws it when the path is a directory or cannot be opened.
      throw new WebAppException("Error in FileUtils.getTextFileContents(fileName): File " + file + " not found");
    }
    catch (IOException f)
    {
      throw new WebAppException("Error in FileUtils.getTextFileContents(fileName) Input/Output exception: " + f);
    } finally {
      // Closing the BufferedReader also closes the reader and stream beneath it. A close failure
      // is only logged, so it never replaces the returned text or an exception already being
      // thrown.
      try {
        if (in != null) {
          in.close();
        }
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        Log.logger.logp(Level.INFO, "com.ralrerix.web.app.utils.FileUtils", "getTextFileContents", "File does not exist.", e);
      }
    }
  }
  
  /**
   * Finds a UTF-32, UTF-8 or UTF-16 byte order mark in the first bytes, decodes with that charset
   * and drops the mark; without a mark the platform default charset is used. Lines are joined the
   * same way as in getTextFileContents.
   */
  public static String getTextFileContentsWithoutBom(String file, boolean newLines)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "getTextFileContentsWithoutBom", new Object[] { file, String.valueOf(newLines) });
    }
    
    // Four is the longest mark tested, and the PushbackInputStream is sized to match so that every
    // byte read past the mark can be pushed back.
    int head_size = 4;
    int len = head_size;
    byte head[] = new byte[head_size];
    BufferedReader in = null;
    FileInputStream fis = null;
    PushbackInputStream bin = null;
    InputStreamReader streamReader = null;
    String newlinestring = newLines ? "\n" : " ";
    try {
      fis = new FileInputStream(file);
      bin = new PushbackInputStream(fis, head_size);
      try{
        // Reads up to four bytes. On an empty file this returns -1, so len and bytesRead become
        // -1, no pattern matches and nothing is pushed back, which leads to an empty result.
        len = bin.read(head, 0, head.length);
      }catch(IOException ee){}
      int bytesRead = len;
      String encoding = null;
      // The UTF-32 patterns are tested before the UTF-16 ones because the four-byte UTF-32LE
      // pattern begins with the same two bytes as UTF-16LE, and the first match wins.
      if ((head[0] == 0) && (head[1] == 0) && (head[2] == -2) && (head[3] == -1)) {
        encoding = "UTF-32BE";
        // After each subtraction, len counts the bytes read past the mark.
        len -= 4;
      } else if ((head[0] == -1) && (head[1] == -2) && (head[2] == 0) && (head[3] == 0)) {
        encoding = "UTF-32LE";
        len -= 4;
      } else if ((head[0] == -17) && (head[1] == -69) && (head[2] == -65)) {
        encoding = "UTF-8";
        len -= 3;
      } else if ((head[0] == -2) && (head[1] == -1)) {
        encoding = "UTF-16BE";
        len -= 2;
      } else if ((head[0] == -1) && (head[1] == -2)) {
        encoding = "UTF-16LE";
        len -= 2;
      }
      
      // push back the bytes read after the byte order mark
      if (len > 0){   
        try{
          // With a UTF-8 mark and four bytes read, len is 4 - 3 = 1, and unread(head, 3, 1)
          // returns only the fourth byte to the stream; with no mark, unread(head, 0, 4) returns
          // all four.
          bin.unread(head, bytesRead - len, len);
        }catch(IOException ee){}
      }
      
      if (encoding == null){
        streamReader = new InputStreamReader(bin);
      }else{
        try{
          streamReader = new InputStreamReader(bin, encoding);
        }catch(UnsupportedEncodingException ee){
          streamReader = new InputStreamReader(bin);
        }
      }
      
      in = new BufferedReader(streamReader);
      StringBuffer buf = new StringBuffer(100);
      String line = in.readLine();
      while (line != null)
      {
        buf.append(line);
        line = in.readLine();
        if (line != null) {
          buf.append(newlinestring);
        }
      }
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "getTextFileContentsWithoutBom", buf.toString());
      }
      return buf.toString();
    }
    catch (FileNotFoundException f)
    {
      throw new WebAppException("Error in FileUtils.getTextFileContentsWithoutBom(fileName): File " + file + " not found");
    }
    catch (IOException f)
    {
      throw new WebAppException("Error in FileUtils.getTextFileContentsWithoutBom(fileName) Input/Output exception: " + f);
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (fis != null) {
          fis.close();
        }
        if (bin != null) {
          bin.close();
        }
        if (streamReader != null) {
          streamReader.close();
        }
      } catch (IOException e) {
        Log.logger.logp(Level.INFO, "com.ralrerix.web.app.utils.FileUtils", "getTextFileContentsWithoutBom", "File does not exist.", e);
      }
    }
  }
  
  /**
   * Shortcut that keeps line breaks as "\n" and decodes with the platform default charset.
   */
  public static String getTextFileContents(String file)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "getTextFileContents", file);
    }
    String temp = getTextFileContents(file, true);
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "getTextFileContents", temp);
    }
    return temp;
  }
  
  public static boolean fileExists(String file)
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "fileExists", file);
    }
    // File.exists is also true for a directory.
    boolean result = new File(file).exists();
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "fileExists", String.valueOf(result));
    }
    return result;
  }
  
  public static long fileSize(String fileName)
  {
    // Returns 0 both for a missing file and when any exception occurs, so a 0 result looks the
    // same for an empty file and an absent one.
    long result = 0L;
    try
    {
      File file = new File(fileName);
      if (file.exists()) {
        result = file.length();
      }
    }
    catch (Exception e) {}
    return result;
  }
  
  public static void setTextFileContents(String file, String value, boolean append)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "setTextFileContents", new Object[] { file, value, String.valueOf(append) });
    }
    // Passes appendNewline true, so value is always followed by a line separator.
    setTextFileContents(file, value, true, append);
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "setTextFileContents");
    }
  }
  
  public static void setTextFileContents(String file, String value, boolean appendNewline, boolean append)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "setTextFileContents", new Object[] { file, value, String.valueOf(appendNewline), String.valueOf(append) });
    }
    BufferedWriter out = null;
    PrintWriter out2 = null;
    try
    {
      // FileWriter creates a missing file and truncates an existing one unless append is true; it
      // encodes with the platform default charset.
      FileWriter wtr = new FileWriter(file, append);
      out = new BufferedWriter(wtr);
      out2 = new PrintWriter(out);
      // println ends value with the platform line separator, so the file's line endings depend on
      // the host.
      if (appendNewline) {
        out2.println(value);
      } else {
        out2.print(value);
      }
    }
    catch (IOException f)
    {
      // PrintWriter never throws IOException; its write errors only set its internal error flag,
      // so this handler is reached only when the FileWriter cannot open the file.
      throw new WebAppException("Error in FileUtils.setTextFileContents(fileName, fileContents): " + f);
    } finally {
      // out2 is closed first so that the PrintWriter flushes its text through the BufferedWriter
      // into the file; out is already closed by then.
      closeFileWriter(out2);
      closeFileWriter(out);
    }
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "setTextFileContents");
    }
  }
  
  public static void setTextFileContents(String file, String value)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "setTextFileContents", new Object[] { file, value });
    }
    try
    {
      // Overwrites the file and ends the content with a line separator; any failure is wrapped
      // again with this method's message in front of the inner one.
      setTextFileContents(file, value, false);
    }
    catch (Exception e) {
      throw new WebAppException("Error in FileUtils.setTextFileContents(fileName, fileContents): " + e);
    }
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "setTextFileContents");
    }
  }
  
  public static FileContentsObjectList getObjectFileContents(String file)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "getObjectFileContents", file);
    }
    FileContentsObjectList listholder = new FileContentsObjectList();
    try
    {
      // On an empty file the ObjectInputStream constructor reaches end of stream while reading the
      // header; that EOFException is outside the inner try, so it becomes a WebAppException rather
      // than an empty list.
      FileInputStream fis = new FileInputStream(file);
      ObjectInputStream ois = new ObjectInputStream(fis);
      try {
        // The loop ends normally when readObject throws EOFException. Each record must be a
        // FileContentsObjectWrapper; otherwise the cast fails and the generic handler wraps the
        // ClassCastException.
        while (true) {
          listholder.add((FileContentsObjectWrapper)ois.readObject());
        }
      } catch (EOFException eof) {
        ois.close();
        fis.close();
        if (Log.logger.isLoggable(Level.FINE)) {
          Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "getObjectFileContents", listholder);
        }
      }
      return listholder;
    }
    catch (IOException f) {
      throw new WebAppException("Error in FileUtils.getObjectFileContents(fileName): " + f);
    } catch (Exception f) {
      throw new WebAppException("Error in FileUtils.getObjectFileContents(fileName): " + f);
    }
  }
  
  /**
   * A call that appends to a file that is not empty writes a reset mark where the
   * ObjectOutputStream header would go, so the file stays one stream for getObjectFileContents.
   */
  public static void saveObjectFileContents(String file, FileContentsObjectList listholder, boolean appendToFile)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "saveObjectFileContents", new Object[] { file, listholder, String.valueOf(appendToFile) });
    }
    ObjectOutputStream objectOut = null;
    FileOutputStream saveFile = null;
    try {
      saveFile = new FileOutputStream(file, appendToFile);
      // The file size is read after opening, so a file that did not exist or had zero bytes gets a
      // full stream header even when appendToFile is true.
      objectOut = appendToFile && saveFile.getChannel().size() > 0 ? new ObjectOutputStream(saveFile) {
        // A second full header in the middle of the file would make the reader fail with
        // StreamCorruptedException, so appended batches read back as one continuous sequence only
        // because this hook is overridden.
        protected void writeStreamHeader() throws IOException { reset(); }
      } : new ObjectOutputStream(saveFile);
      // Writing uses the list's own resetList, hasNext and next, so it moves that list's cursor.
      // Each element becomes one writeObject record, which is the unit getObjectFileContents reads
      // back.
      listholder.resetList();
      while (listholder.hasNext()) {
        objectOut.writeObject(listholder.next());
      }
      objectOut.flush();
    }
    catch (IOException e)
    {
      // Only the exception message is kept; the cause and its stack trace are not carried into the
      // WebAppException.
      throw new WebAppException(e.getMessage());
    } finally {
      // Close errors are ignored here. Closing objectOut also closes saveFile, so the second close
      // does nothing.
      try {
        if (objectOut != null) {
          objectOut.close();
        }
      }
      catch (IOException e) {}
      try {
        if (saveFile != null) {
          saveFile.close();
        }
      } catch (IOException e) {}
    }
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "saveObjectFileContents");
    }
  }
  
  public static void setObjectFileContents(String file, FileContentsObjectList listholder)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "setObjectFileContents", new Object[] { file, listholder });
    }
    // Replaces the file with a fresh stream header followed by the list's records.
    saveObjectFileContents(file, listholder, false);
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "setObjectFileContents");
    }
  }
  
  public static void setObjectFileContents(String file, FileContentsObjectList listholder, boolean appendToFile)
    throws WebAppException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "setObjectFileContents", new Object[] { file, listholder, String.valueOf(appendToFile) });
    }
    try {
      saveObjectFileContents(file, listholder, appendToFile);
    }
    catch (WebAppException e) {
      // The inner WebAppException is thrown again as a new one that carries only its message.
      throw new WebAppException(e.getMessage());
    }
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "setObjectFileContents");
    }
  }
  
  /**
   * Closes a writer and does nothing for null. An IOException is logged at INFO rather than
   * thrown, so it cannot replace an exception already leaving the try block.
   */
  private static void closeFileWriter(Writer out) {
    try {
      if (out != null) {
        out.close();
      }
    } catch (IOException e) {
      Log.logger.logp(Level.INFO, "com.ralrerix.web.app.utils.FileUtils", "closeFileWriter", "A file does not exist.", e);
    }
  }
  
  /**
   * Replaces each of twelve characters (% . / \ : * ? " < > | ,) with '_' one for one, so the
   * length stays the same; "../a:b" becomes "___a_b". A null name throws NullPointerException at
   * name.length().
   */
  public static String cleanFileName(String name)
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.app.utils.FileUtils", "cleanFileName", name);
    }
    StringBuffer buf = new StringBuffer(name.length());
    buf.append(name);
    for (int i = 0; i < buf.length(); i++) {
      if ((buf.charAt(i) == '%') || (buf.charAt(i) == '.') || (buf.charAt(i) == '/') || (buf.charAt(i) == '\\') || (buf.charAt(i) == ':') || (buf.charAt(i) == '*') || (buf.charAt(i) == '?') || (buf.charAt(i) == '"') || (buf.charAt(i) == '<') || (buf.charAt(i) == '>') || (buf.charAt(i) == '|') || (buf.charAt(i) == ',')) {
        buf.setCharAt(i, '_');
      }
    }
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting("com.ralrerix.web.app.utils.FileUtils", "cleanFileName", buf.toString());
    }
    return buf.toString();
  }
}
