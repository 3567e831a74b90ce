package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.nio.ByteBuffer;

/**
 * This task returns the bytes for an embedded image from the I-Server.
 * if the object id is specified, the headers will indicate
 * the item is cacheable
 */
public class GetRWEmbeddedImageTask extends AbstractAppTask {
    
    // This parameter specifies the objectID of the image to retrieve
    private static final String PARAM_OBJECT_ID = "oid";
    /**
     * Optional; when present it also turns on the long-lived Cache-Control header.
     */
    private TaskParameterMetadata objectIdParam;
    
    // Length of the header preceding the image data in the I-Server response
    private static final int STREAM_HEADER_LENGTH = 9;
    
    // Constants to determine image format
    private static final short CONSTANT_GIF_HEADER = (short)0x4749;
    /**
     * Two leading bytes read big-endian, the ByteBuffer default; JPEG starts FF D8, PNG 89 50, BMP
     * "BM", GIF "GI".
     */
    private static final short CONSTANT_JPEG_HEADER = (short)0xFFD8;
    private static final short CONSTANT_PNG_HEADER = (short)0x8950;
    private static final short CONSTANT_BMP_HEADER = (short)0x424D;
    
    /**
     * 31536000 seconds is 365 days.
     */
    private static final String CACHE_CONTROL_HEADER = "max-age=31536000";
 
    /**
     * The class constructor discloses the names and details for each of the
     * task's input parameters.
     */
    public GetRWEmbeddedImageTask() {
        super("This task gets images from I-Server");

        // Add standard parameter metadata related to session state and
        // messageID.
        addSessionStateParam(false, null);
        addMessageIDParam(true, null);
        
        objectIdParam = addParameterMetadata(PARAM_OBJECT_ID, 
            "the object id of image", false, null, 
            "string", null);
        
    }

    public void processRequest (TaskRequestContext context, TaskOutput rep) throws TaskException {
        try {
            // Get request keys.
            RequestKeys requestKeys = context.getRequestKeys();
    
            // Get the session object to use when obtaining report instances.
            WebIServerSession session = context.getWebIServerSession("sessionState", null);
            if (session == null) {
                throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
            }
    
            // Get the session ID, messageID and image object ID.
            String sessionId = session.getSessionID();
            String messageId = msgIDParam.getValue(requestKeys);
            String objectIdOfImage = objectIdParam.getValue(requestKeys); 
    
            // Truncate the session ID if necessary.
            if (sessionId != null && sessionId.length() > 32) {
                // Only the command's sid attribute uses the 32-character cut; the send call still
                // gets the full session ID.
                sessionId = sessionId.substring(0, 32);
            }
    
            // Construct server command in xml 
            XMLBuilder cmd = new XMLBuilder();
            cmd.addChild("st");
            cmd.addChild("sst");
            cmd.addChild("st");
            cmd.addChild("cmd");
            cmd.addChild("get_binary_data");
            cmd.addAttribute("sid", sessionId);
            cmd.addAttribute("mid", messageId);
            cmd.addAttribute("did", objectIdOfImage);
            // Element order nests st/sst/st/cmd/get_binary_data, with the attributes set on the
            // innermost element.
            cmd.closeAll();
    
            // send the command, returns the raw bytes (with a 9-byte header which we throw away)
            byte[] binaryResult = null;
            
            // up to 3 attempts while no result is returned
            int cnt = 1;
            IntWrapper contentIdWrapper = new IntWrapper();
            StringWrapper keyWrapper = new StringWrapper();
            // Tries at most 3 times (cnt 1, 2, 3) and stops at the first non-null result.
            while (binaryResult == null && cnt < 4) {
                binaryResult = DSSXMLClassFactory.getServerSessionInstance().sendBinaryXMLCommand(cmd.toString(), session.getSessionID(), null, 0, contentIdWrapper, keyWrapper);
                cnt++;
            }
            
            if (binaryResult == null) {
                throw new TaskRequestMalformedException("No image data returned from I-Server.");
            }

            // trim off the first 9 bytes
            byte[] result = new byte[binaryResult.length - STREAM_HEADER_LENGTH];
            System.arraycopy(binaryResult, STREAM_HEADER_LENGTH, result, 0, result.length);
    
            String contentType = null;
            MarkupOutput targetOutput = rep.getPrimaryContent(true);

            // get first two bytes of result to check the file type
            ByteBuffer ob = ByteBuffer.wrap(result, 0, 2);
            switch (ob.getShort()) {
            case CONSTANT_BMP_HEADER:
                contentType = "image/bmp";
                break;
            case CONSTANT_JPEG_HEADER:
                contentType = "image/jpeg";
                break;
            case CONSTANT_PNG_HEADER:
                contentType = "image/png";
                break;
            case CONSTANT_GIF_HEADER:
                contentType = "image/gif";
                break;
            default:
                // Unknown signatures are still served, labelled as PNG.
                contentType = "image/png";      //Use PNG as the default image type
            }
    
            targetOutput.setContentType(contentType);
    
            // enable caching if an object id was specified
            if (objectIdOfImage != null) {
                // Cache control header is sent to client
                targetOutput.addHeader("Cache-Control", CACHE_CONTROL_HEADER);
            }
            targetOutput.append(result);
        }  catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }

    }

}
