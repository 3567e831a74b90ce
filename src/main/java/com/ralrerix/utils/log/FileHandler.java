package com.ralrerix.utils.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// setupFile() calls setLogFileName() when no log file has been chosen yet,
// and writes to the next file in the sequence once the current file
// has exceeded the maximum size for a file.
// setLogFileName() restarts the numbering and calls createRealFileName()
// createRealFileName() iterates through numbers and creates the FileOutputStream
// writeToNextFile() calls createRealFileName()
public class FileHandler extends StreamHandler {

	protected String  baseFileName;
	protected boolean append;
	protected int     maxFileSize;    // in bytes
	protected int     maxFileCount;

	/**
	 * Suffix the next getFinalName call will use; every call increments it.
	 */
	protected int logNumber = 0;
	protected String logFileName = null;
	protected File fileRef = null;

	public FileHandler() {
		this(null, 0 ,1,true);
	}

	public FileHandler( String fname, int limit, int count, boolean append ) {
		setLevel( Level.OFF );
		setFilter( (Filter)null );
		setFormatter( new SimpleFormatter() );
		setEncoding(  (String)null );

		maxFileSize  = limit;
		maxFileCount = count;
		this.append = append;

		// Without a name, logs go to MSTRLog.log in the JVM temp directory. The level starts OFF,
		// so nothing is written until configured.
		if( fname == null ) {
			try {
				baseFileName = System.getProperty("java.io.tmpdir") + "/" + "MSTRLog.log";
			} catch( Exception e2 ) {}
		} else
			baseFileName = fname;
	}

	public synchronized void configure( String loggerName ) {
		super.configure( loggerName );
		// Overrides the constructor values. Defaults are 100,000,000 bytes, 100 files, and append
		// on.
		baseFileName = LogManager.getLogManager().getProperty( loggerName, "pattern");
		maxFileSize  = LogManager.getLogManager().getIntProperty(  loggerName, "limit", 100000000);
		maxFileCount = LogManager.getLogManager().getIntProperty(  loggerName, "count", 100);
		append       = LogManager.getLogManager().getBooleanProperty(  loggerName, "append", true);
		if( baseFileName == null )
			baseFileName = System.getProperty("java.io.tmpdir") + "/" + "MSTRLog.log";
	}

    /**
     * Publish a <tt>LogRecord</tt>.
     * <p>
     * The logging request was made initially to a <tt>Logger</tt> object,
     * which initialized the <tt>LogRecord</tt> and forwarded it here.
     * <p>
     * The <tt>FileHandler</tt> checks if it should rotate the log file.
     * <p>
     * @param  record  description of the log event
     */
    public void publish(LogRecord record) {
        if (isLoggable(record)) {
	        // Any failure while rotating or writing is swallowed, so logging never throws into the
	        // caller.
	        try {
            	setupFile();
                super.publish(record);
				// Flushing after every record keeps the file length checked by setupFile current.
				flush();
            } catch (Exception ex) {
            }
        }
    }

    protected synchronized void setupFile() {
		if( fileRef == null ) {
			setLogFileName();
		}

		// A limit of 0 turns rotation off.
		if( maxFileSize != 0 ) {
			// Rotation happens only once the file is already over the limit, so a file can exceed
			// it by one record.
			if( fileRef.exists() && fileRef.length() > maxFileSize ) {
				createRealFileName(false);
			}
		}
	}

	protected synchronized void setLogFileName() {
		logNumber = 1;
		createRealFileName(true);
	}


	protected void setNewLogFile( String fname ) {
		logFileName = fname;
		try {
			File f = new File( fname );
			if( !f.exists() && f.getParentFile() != null ) {
				f.getParentFile().mkdirs();
			}
			// Failures are printed to standard error rather than thrown.
			setOutputStream( new FileOutputStream( logFileName, append) );
		} catch (Exception ex) {
			System.err.println(ex.toString());
		}
	}

	protected synchronized void createRealFileName(boolean firstTime){
		String f = getFinalName(baseFileName);
		fileRef = new File(f);

		if (firstTime) {
			// On first use, numbered files already over the limit are skipped: with _1 and _2
			// full, writing starts at _3. The search stops past maxFileCount + 1.
			while ((fileRef.exists()) && (fileRef.length() > maxFileSize) && (maxFileSize != 0) && (logNumber <= maxFileCount + 1)) {
				f = getFinalName(baseFileName);
				fileRef = new File(f);
			}
		}

		// Once the counter passes maxFileCount + 1, numbering restarts at _1.
		if (logNumber > maxFileCount+1){
			logNumber = 1;
			f = getFinalName(baseFileName);
			fileRef = new File(f);
		}

		// A reused file over the limit is deleted, so writing starts from empty even in append
		// mode.
		if( ( fileRef.exists() ) && ( fileRef.length() > maxFileSize ) && ( maxFileSize != 0 ) ) {
			if (!fileRef.delete()) {
				System.err.println("Delete File " + fileRef.getName() + " Failed");
			}
		}
		setNewLogFile(f);
	}

	protected synchronized void setBaseFileName(String baseName) {
		baseFileName = baseName;
		setLogFileName();
	}

	public synchronized String getLogFileName() {
		return logFileName;
	}

	protected void writeToNextFile() {
		createRealFileName(false);
	}

	// Gets the numbered name of the file with the parent path. Will give name like /temp/mstrlog_1.log
	// if baseFileName is name like /temp/mstrlog.log
	protected String getFinalName(String oldName) {
		String finalName;
		File f = new File( oldName );
		String fname = f.getName();
		int baseIndex = fname.lastIndexOf( '.' );
		// With no dot, or only a leading one, the number goes at the end: ".log" becomes ".log_1".
		// A name with no parent, such as "a.log", gives "a_1.log" without a path.
		if( baseIndex > 0 ) {
			File f2 = f.getParentFile();
			String fname1 = fname.substring( 0,baseIndex );
			String fname2 = fname.substring( baseIndex );
			if(f2==null)
			{
				finalName = fname1 + "_" + logNumber++ + fname2;
				return finalName;
			}
			try {
				String pname = f2.getCanonicalPath();
				finalName = pname + File.separator + fname1 + "_" + logNumber++ + fname2;			
			}catch(IOException e)
			{
				finalName = oldName +  "_" + logNumber++;			
			}
		}else {
			finalName = oldName +  "_" + logNumber++;			
		}
		return finalName;
	}

}
