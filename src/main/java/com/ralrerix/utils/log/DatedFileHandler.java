package com.ralrerix.utils.log;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimerTask;

/**
 * Manages a file or a series of files with dated file names. The file names are 
 * assumed to be generated based on the current system date concatenated to a
 * user-specified file name. At the same time, support for date change detection
 * is implemented, and when the date changes, data will not logger into the
 * output file opened before the date change. new files will be created with the
 * new date in the filename.
 * 
 * 
 */
public class DatedFileHandler 
extends FileHandler
{
  /**
   * Constant - number of milliseconds in a day
   */
  static final long MILLISECONDS_PER_DAY = 24*60*60*1000;
    
  /**
   * Constructs an DatedFileHandler with no arguments. Expects the full file name to be
   * ${java.io.tmpdir}/MSTRLog%systemdate%.log, in which the ${java.io.tmpdir} is replaced
   * by currect temporary directory and %systemdate% is replaced by current system
   * date.
   * 
   * If no filename pattern is specified, it uses the default.
   * 
   */
  public DatedFileHandler()
  {
    this(null, 0, 1, true);
  }

  /**
   * Create an DatedFileHandler.
   * 
   * 
   * @param baseFileName
   *          the predefined file name
   * @param maxFileSize
   *          the maximum number of bytes to write to any one file. 0 == unlimited 
   * @param maxFileCount
   *          number of files to use
   * @param append
   *          append to the file or not (default true)
   */
  public DatedFileHandler(String baseFileName, int maxFileSize,
      int maxFileCount, boolean append)
  {    
    // Level OFF is the default here, so nothing is written until configure sets a level.
    setLevel(Level.OFF);    
    setFilter(null);    
    setFormatter(new SimpleFormatter());
    setEncoding(null);
    
    this.maxFileSize = maxFileSize;
    this.maxFileCount = maxFileCount;
    this.append = append;
    
    if (baseFileName == null)
    {
      try
      {
        this.baseFileName = System.getProperty("java.io.tmpdir")
        + "/MSTRLog%systemdate%.log";
      }
      catch (Exception ex)
      {
        // ignored, the base file name stays unset
      }
    }
    else
    {
      this.baseFileName = baseFileName;
    }
  }
  
  /* (non-Javadoc)
   * @see com.ralrerix.utils.log.Configurable#configure(java.lang.String)
   */
  public synchronized void configure(String prefix)
  {
    super.configure(prefix);

    // A missing "pattern" key discards any base name passed to the constructor and falls back to
    // the temp-directory default.
    this.baseFileName = LogManager.getLogManager()
    .getProperty(prefix, "pattern");

    if (this.baseFileName == null)
    {
      this.baseFileName = System.getProperty("java.io.tmpdir")
      + "/MSTRLog%systemdate%.log";
    }
  }
  
  /**
   * {@inheritDoc}
   *
   * Reset logNumber, create the log new file with the system date, and start the timer task
   *
   */
  protected synchronized void setLogFileName()
  {
    logNumber = 1;
    createRealFileName(true);

    GregorianCalendar curCalendar = new GregorianCalendar();
    // Adding one to DATE past the end of a month is rolled over by the lenient calendar, so this
    // is always the next local midnight.
    GregorianCalendar nextDayCalendar = new GregorianCalendar(curCalendar.get(Calendar.YEAR),
        curCalendar.get(Calendar.MONTH),
        curCalendar.get(Calendar.DATE)+1, 0, 0, 0);
    
    long delay = nextDayCalendar.getTime().getTime()-curCalendar.getTime().getTime();
    // A new timer task is scheduled on every call, so calling this more than once causes repeated
    // daily switches.
    LoggerHelper.getTimer().scheduleAtFixedRate(new DatedFileHandlerTask(), delay, MILLISECONDS_PER_DAY);
  }

  /**
   * {@inheritDoc}
   * 
   * In this class, base file name will always be replaced with the current system date.
   *
   * @param checkSize true if file size checking is required. False if not.
   */
  protected synchronized void createRealFileName(boolean checkSize)
  {
    String date = LoggerHelper.getFormattedDate();
    String fileName = LoggerHelper.replaceString(baseFileName, "%systemdate%", date); 
    
    String realFileName = getFinalName(fileName);
    fileRef = new File(realFileName);

    if (checkSize)
    {
      // Each getFinalName call is expected to move logNumber on; the loop stops at the first file
      // within the size limit, or once the count is past maxFileCount+1. A size of 0 means no
      // limit.
      while ( fileRef.exists() && fileRef.length() > maxFileSize 
              && maxFileSize != 0 && logNumber <= maxFileCount+1 )
      {
        realFileName = getFinalName(fileName);
        fileRef = new File(realFileName);
      }
    }

    // When every numbered file is over the limit, numbering wraps to the first file, which is then
    // deleted below.
    if (logNumber > maxFileCount+1)
    {
      logNumber = 1;
      realFileName = getFinalName(fileName);
      fileRef = new File(realFileName);
    }

    // Delete the file if it is bigger than the specified
    if ( fileRef.exists() && fileRef.length() > maxFileSize && maxFileSize != 0)
    {
      boolean deleted = fileRef.delete();
      if (deleted == false)
      {
        System.err.println("Delete File " + fileRef.getName() + " Failed");
        // continue to use the same file for now
      }
    }

    setNewLogFile(realFileName);    
  }
  
  /**
   * A private inner class that switches to a new dated file every day.
   *
   */
  private class DatedFileHandlerTask extends TimerTask
  {
    /* (non-Javadoc)
     * @see java.util.TimerTask#run()
     */
    public void run()
    {
       synchronized(DatedFileHandler.this)
       {
         // The number is reset under the handler's lock; createRealFileName takes that lock again
         // itself.
         logNumber = 1;
       }
       // No size check is done at the date change, because the new date gives a new file name.
       createRealFileName(false);
    }
  }
}
