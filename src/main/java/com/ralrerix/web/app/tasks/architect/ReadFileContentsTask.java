/*
 * Reads a text file picked by a numeric request parameter and turns its contents into task output.
 * The number becomes a key in a cached properties mapping, and the mapped name is resolved to a
 * real path through the container services. The file is then read whole into a string. For number
 * 1 the text goes to DBPropertiesParser and becomes the root block; for any other number it goes
 * to the shared converter's XML population method. Read errors are rethrown as TaskException.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.web.app.tasks.architect.utils.DBPropertiesParser;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ReadFileContentsTask extends AbstractBaseTask {

  public static final String PARAM_FILE_NUMBER = "fileNumber"; //$NON-NLS-1$
  
  /**
   * Marked required with no default, so the value read in processRequest comes from a parameter
   * that checkForRequiredParameters has already looked for.
   */
  protected TaskParameterMetadata fileNumberTaskParam = this.addParameterMetadata(PARAM_FILE_NUMBER, "file number", true, null);

  public ReadFileContentsTask() {
    this("This task gets the contents of a text file based on their enumeration number");
  }
  
  protected ReadFileContentsTask(String description) {
    super(description);
  }
  
  @Override
  public void processRequest(TaskRequestContext taskRequestContext, TaskOutput taskOutput) throws TaskException {
    RequestKeys requestKeys = taskRequestContext.getRequestKeys();        
    
    this.checkForRequiredParameters(requestKeys);
    
    int fileNumber = this.fileNumberTaskParam.getIntValue(requestKeys);
    
    Properties properties = PropertiesCache.getProperties("FileNumberMappings.properties"); //$NON-NLS-1$
    // The key is "File." plus the number, so fileNumber 3 looks up the property "File.3".
    String fileName = properties.getProperty("File." + fileNumber);
    
    // A number with no mapping falls back to an empty name, so getRealPath gets a string rather
    // than null.
    if (fileName == null)
    	fileName = "";
    
    String filePath = FileLoader.getRealPath(fileName, taskRequestContext.getContainerServices());


    String jsonString;
    try {
      jsonString = readFileAsString(filePath);
      // Only number 1 takes the properties parser path; every other number, including unmapped
      // ones, takes the default path.
      switch(fileNumber) {
    
	    case 1:
			taskRequestContext.setRootBlock(DBPropertiesParser.GetProperties(jsonString), taskOutput.getPrimaryContent(true));
	    	
	    	break;
	    	
	    default:
		  // empty attribute values are replaced so they survive the conversion
		  jsonString = jsonString.replaceAll("\"\"", "\"&nbsp;\"");
  	      XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(taskRequestContext,	taskOutput, jsonString);
	    	break;
      }
    } catch (IOException e) {
      throw new TaskException(e);
    }    
  
  }

  private String readFileAsString(String filePath) throws IOException {
    // The buffer is sized from the file length in bytes, cast to int, before the stream is opened.
    byte[] buffer = new byte[(int) new File(filePath).length()];
    BufferedInputStream stream = null;
    try {
        stream = new BufferedInputStream(new FileInputStream(filePath));
        stream.read(buffer);
    } finally {
        // Close failures are ignored, so they cannot replace the content being returned or an
        // exception already thrown by the read.
        if (stream != null) try { stream.close(); } catch (IOException ignored) { }
    }
    // The bytes are decoded with the platform default charset.
    return new String(buffer);
  }    
    
}
