/*
 * Writes records through the parent stream handler to a main log file, and also dumps selected
 * record parameters and error summaries to numbered side files in that file's folder. The main
 * file is opened on the first publish after construction or redirect, and that same step deletes
 * numbered dumps left from earlier runs. After each record, logParam writes an error summary when
 * one applies, then matches source class, method and message against a fixed table to choose which
 * parameter index to dump and to what name. One shared counter numbers every side file, so the
 * dumps sort in the order they were written. publish catches every Exception.
 */
package com.ralrerix.utils.log;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * logger that logs XmlApi data to files.
 */
public class XmlApiFileHandler extends StreamHandler implements Redirectable {
	/**
	 * When null is passed, the constructor uses the temp directory plus "/MSTRLog.log".
	 */
	private String logFileName = null;

	/**
	 * Stays true until publish opens the file, and redirect sets it back to true.
	 */
	private boolean firstTime = true;

	/**
	 * Passed to FileOutputStream, where true keeps the existing contents of the main log.
	 */
	private boolean append;
	/**
	 * Holds the next side-file number. It starts at 1 and is not reset, not even by redirect.
	 */
	private int count = 1;
	/**
	 * Set only by initLogFolder, and stays null when the main file name has no "/" after index 0.
	 */
	private String logFolderName;
	
	public XmlApiFileHandler() {
		this(null, false);		
	}
	
	public XmlApiFileHandler(String fileName, boolean append) {	
		super();
		
		setLevel(Level.OFF);
		setFilter(null);
		setFormatter(new SimpleFormatter());
		setEncoding(null);
		
		this.append = append;
		logFileName = fileName;
		
		if(logFileName == null) {
			try {
				// The empty catch absorbs a SecurityException from getProperty, which leaves
				// logFileName null.
				String rootPath = System.getProperty("java.io.tmpdir");
				logFileName = rootPath + "/MSTRLog.log";
			} catch(Exception e) {
			}
		}
	}

	/**
	 * The append property is read only when fileName is configured. Otherwise append keeps its
	 * constructor value.
	 */
	public synchronized void configure(String baseName) {
		super.configure(baseName);

		logFileName = LogManager.getLogManager().getProperty(baseName, "fileName");
		if(logFileName == null){
			String rootPath = System.getProperty("java.io.tmpdir");
			logFileName = rootPath + "/MSTRLog%systemdate%.log";
		}else{
			append = LogManager.getLogManager().getBooleanProperty(baseName, "append", false);
		}
	}

	/**
	 * Only records the new name, and the new file is opened on the next publish.
	 */
	public synchronized void redirect(String fileName) {
		logFileName = fileName;
		firstTime = true;
	}
	
	public synchronized void publish(LogRecord record) {
		if (!isLoggable(record)) {
			return;
		}

		try {
			if (firstTime) {
				// The flag is cleared before the open, so a failed open is not retried on later
				// records and its exception is dropped.
				firstTime = false;
				try {
					System.out.println("Test log file " + logFileName);
					setOutputStream(new FileOutputStream(logFileName, append));
					// Runs after the main file is opened, and skips that file by name so the new
					// log survives the cleanup.
					initLogFolder();
				} catch (Exception e) {
				}
			}

			super.publish(record);
			// Flushing after each record keeps the main log on disk current before any side file
			// for the same record is written.
			flush();
			
			logParam(record);
		} catch (Exception exp) {
			// exception should be ignored
		}
	}
		
	/**
	 * The folder is everything before the last "/", with no other separator recognised. With no
	 * "/" or one at index 0 it returns without setting the folder. Otherwise every numbered dump
	 * file ("NNN_...") in that folder is deleted except the main log.
	 */
	void initLogFolder(){
		int len = logFileName.lastIndexOf("/");
		if(len <= 0){
			return;
		}

		logFolderName = logFileName.substring(0, len);
		
		File root = new File(logFolderName);
		File[] files = root.listFiles();
		String mainLogName = new File(logFileName).getName();
		for(int i = 0; i < files.length; i++){
			File f = files[i];
			if(f.isDirectory()){
				continue;
			}
			
			// Needs at least three digits before the underscore, so "001_Drill.xml" is deleted
			// while "01_x.txt" and subdirectories are kept.
			if(f.getName().equals(mainLogName) || !f.getName().matches("\\d{3,}_.*")){
				continue;
			}
			
			try{
				if (!f.delete()) {
					System.err.println("Delete File " + f.getName() + " Failed");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The numeric argument is the index into the record's parameters. For example, a
	 * CDSSXMLReportServer Drill ENTRY record with count 5 writes parameter 2 to folder +
	 * "/005_Drill.xml". logException runs first, so an error summary takes the lower number.
	 */
	void logParam(LogRecord record){
		logException(record);
		
		if ("com.ralrerix.webapi.CDSSXMLServerAdmin".equals(record.getSourceClassName())) {
			if ("GetCubeInfo".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logXml(record, 1);
			}
		}
		
		if ("com.ralrerix.webapi.CDSSXMLMDXCubeServer".equals(record.getSourceClassName())) {
			if ("GetMDXCubeObjects".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logXml(record, 0);
			}
			
			if ("ReBuildDocument".equals(record.getSourceMethodName()) && "ENTRY".equals(record.getMessage())) {
				logXml(record, 4);
			}
			
			if ("HasPromptAnswerEx".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logXml(record, 1);
			}
		}
		
		if ("com.ralrerix.webapi.CDSSXMLCommand".equals(record.getSourceClassName())) {
			if ("SendandReceive".equals(record.getSourceMethodName()) && "CMD".equals(record.getMessage())) {
				logParam(record, 0, "XMLCmd.txt");
			}
		}

		if ("com.ralrerix.webapi.CDSSXMLDocumentServer".equals(record.getSourceClassName())) {
			if ("GetExecutionResultsEx".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logXml(record, 1);
			}
			
			if ("ReBuildDocument".equals(record.getSourceMethodName()) && "ENTRY".equals(record.getMessage())) {
				logXml(record, 4);
			}
			
			if ("GetJsonResults".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logParam(record, 1, "Server.json");
			}
		}

		if("com.ralrerix.web.app.tasks.MojoRWManipulationTask".equals(record.getSourceClassName())) {
			if ("prepareBean".equals(record.getSourceMethodName()) && "ENTRY".equals(record.getMessage())) {
				logParam(record, 0, "MojoRWManipulationTask_Actions.json");
			}
		}
		
		if("com.ralrerix.web.app.transforms.MojoIVETransform".equals(record.getSourceClassName())) {
			if ("transformForRequestSuccessful".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logParam(record, 0, "VI_Web.json");
			}
		}
		
		if("com.ralrerix.web.app.transforms.MojoRWDTransform".equals(record.getSourceClassName())) {
			if ("transformForRequestSuccessful".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logParam(record, 0, "Express_Web.json");
			}
		}

		if ("com.ralrerix.webapi.CDSSXMLReportServer".equals(record.getSourceClassName())) {
			if ("GetExecutionResultsEx".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logXml(record, 1);
			}
			if ("GetReportElements".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logXml(record, 0);
			}
			
			if ("ReBuildReportEx".equals(record.getSourceMethodName()) && "ENTRY".equals(record.getMessage())) {
				logXml(record, 4);
			}
			
			if ("AnswerPrompt".equals(record.getSourceMethodName()) && "ENTRY".equals(record.getMessage())) {
				logXml(record, 2);
			}
			
			if ("Drill".equals(record.getSourceMethodName()) && "ENTRY".equals(record.getMessage())) {
				logXml(record, 2);
			}
		}

		if ("com.ralrerix.webapi.CDSSXMLObjectServer".equals(record.getSourceClassName())) {
			if ("FindObject".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logXml(record, 0);
			}
			
			if ("SetLinkItems".equals(record.getSourceMethodName()) && "ENTRY".equals(record.getMessage())) {
				logXml(record, 1);
			}
		}
			
		if ("com.ralrerix.webapi.CDSSXMLElementServer".equals(record.getSourceClassName())) {
			if ("GetElementsEx".equals(record.getSourceMethodName()) && "ENTRY".equals(record.getMessage())) {
				logXml(record, 9);
			}
		}

		if ("com.ralrerix.web.tasks.GetPageByTreeTask".equals(record.getSourceClassName())) {
			if ("getPageHeadersXML".equals(record.getSourceMethodName()) && "RETURN".equals(record.getMessage())) {
				logXml(record, 0);
			}
		}
	}
	
	/**
	 * A null parameter is written as the text "null" and an empty string writes nothing. The
	 * counter advances only after the value is read, so a bad index throws, is printed, and uses
	 * no number. The file is always overwritten, and its name comes from the source method.
	 */
	void logXml(LogRecord record, int i) {
		OutputStreamWriter out = null;
		
		try {
			Object value = record.getParameters()[i];
			String result = value != null ? value.toString() : "null";
			
			if(StringUtils.isEmpty(result)) {
				return;
			}
			
			OutputStream cOut = new FileOutputStream(logFolderName + getCountStr() + "_" + record.getSourceMethodName() + ".xml", false);
			out = new OutputStreamWriter(cOut);
			out.write(result);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				try { out.close(); } catch (IOException e) { e.printStackTrace(); }	
		}		
	}
	
	/**
	 * Works the same way as logXml, but the caller chooses the name after the number, such as
	 * "003_Server.json".
	 */
	void logParam(LogRecord record, int i, String fileName) {
		OutputStreamWriter out = null;
		
		try {
			Object value = record.getParameters()[i];
			String result = value != null ? value.toString() : "null";
			
			if(StringUtils.isEmpty(result)) {
				return;
			}
			
			OutputStream cOut = new FileOutputStream(logFolderName + getCountStr() + "_" + fileName, false);
			out = new OutputStreamWriter(cOut);
			out.write(result);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				try { out.close(); } catch (IOException e) { e.printStackTrace(); }	
		}		
	}
	
	/**
	 * Pads to at least three digits and includes the "/" that joins folder and name. For example,
	 * 7 gives "/007", 42 gives "/042" and 123 gives "/123", and the counter is incremented after
	 * it is read.
	 */
	private String getCountStr() {
		String countStr;
		
		if(count < 10) {
			countStr = "/00" + count++;
		}else if(count < 100){
			countStr = "/0" + count++;
		}else {
			countStr = "/" + count++;
		}
		
		return countStr;
	}
	
	private void logException(LogRecord record) {
		Throwable e = record.getThrown();
		
		// Writes only when the record carries a throwable or its level is exactly the SEVERE
		// constant, compared by identity.
		if (e == null && record.getLevel() != Level.SEVERE)
			return;
		
		StringBuffer msg = new StringBuffer();
        	String className = record.getSourceClassName();
		String clsName = null;
		int pos = -1;
		
		if (className != null) {
			if ((pos = className.lastIndexOf(".")) != -1) {
				clsName = className.substring(pos + 1);
			} else {
				clsName = className;
			}
		}
		
		// Builds text of the form "[Foo.method] (code) message  [trace]", where the error code
		// appears only for MSTRWebAPIException.
		msg.append("[");
		if (clsName != null) {
			msg.append(clsName).append(".");
		}
		msg.append(record.getSourceMethodName());
		msg.append("] ");
		
		if (record.getThrown() != null && record.getThrown() instanceof MSTRWebAPIException) {
			msg.append("(").append(((MSTRWebAPIException) record.getThrown()).getErrorCode()).append(") ");
		}
		
		msg.append(record.getMessage() + " ");
		msg.append(" [" + record.getStackTrace() + "]");
		
		OutputStreamWriter out = null;
		
		try {
			// Uses its own number and the "_Exception.txt" suffix, so it never overwrites a
			// parameter dump from the same record.
			OutputStream cOut = new FileOutputStream(logFolderName + getCountStr() + "_" + record.getSourceMethodName() + "_Exception.txt", false);
			out = new OutputStreamWriter(cOut);
			out.write(msg.toString());
			out.flush();
		} catch (Exception exper) {
			exper.printStackTrace();
		} finally {
			if (out != null)
				try { out.close(); } catch (IOException exper) { exper.printStackTrace(); }	
		}
	}
	
	/**
	 * Synchronized so that callers see the name most recently set by configure or redirect.
	 */
	synchronized String getLogFileName() {
		return logFileName;
	}
}
