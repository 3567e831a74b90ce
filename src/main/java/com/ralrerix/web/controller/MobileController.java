/*
 * Serves requests from mobile clients by running a task through the task processor controller and
 * returning its output as compressed or plain bytes, either in one piece or split into numbered
 * chunks. processRequest first checks the product license and clears any chunks the client
 * acknowledges, then dispatches on the action key to executeTask, getTaskResults or
 * sendMaxDataSize. Chunked results are stored in a static MobileContentCache under a generated
 * request key, so later calls can fetch ranges of chunks or poll a pending entry. Every
 * MobileControllerException raised along the way is turned into an XML error body plus status
 * headers instead of escaping the controller.
 */
package com.ralrerix.web.controller;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.licensing.LicensingException;
import com.ralrerix.utils.licensing.LicensingSupport;
import com.ralrerix.utils.licensing.ProductLicenseInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.app.utils.compression.LZW;
import com.ralrerix.web.app.utils.licensing.LicensingHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.beans.WebBeanUtils;
import com.ralrerix.web.controller.MobileContentCache.MobileResults;
import com.ralrerix.web.platform.ContainerServices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.zip.GZIPOutputStream;

/**
 * Registered in the ObjectRegistry under its class name during initializeApp. A single instance
 * handles many requests, so its fields hold only configuration, license data and the key counter,
 * never per-request data.
 */
public class MobileController extends AppControllerImpl {
   private String baseURL = null;
   /**
    * Counter shared by every instance and incremented in nextRequestKey, so no two keys handed out
    * in one class load share the middle part.
    */
   private static int nextRequestKey = 1;
   /**
    * Picked once per class load in the range 0 to 99999, so keys from different loads are unlikely
    * to start alike.
    */
   private static int keyPrefix = GUID_Generator.getSecureRandom().nextInt(100000);

   // source value of errors raised by MobileController itself
   private static final int RESULT_MOBILE_CONTROLLER_EXCEPTION = 1;

   // error codes returned from MobileController for mstrResponseContent=error responses
   private static final int MOBILE_ERROR_INVALID_ARGUMENTS = -1;
   private static final int MOBILE_ERROR_INVALID_KEY = -2;
   private static final int MOBILE_ERROR_CHUNK_SIZE_TOO_BIG = -3;
   private static final int MOBILE_ERROR_TOO_MANY_CHUNKS = -4;
   private static final int MOBILE_ERROR_GENERIC = -5;
   private static final int MOBILE_ERROR_UNSUPPORTED_COMPRESSION_VERSION = -6;
   private static final int MOBILE_ERROR_LICENSING_SUPPORT_UNAVAILABLE = -7;
   private static final int MOBILE_ERROR_NOT_LICENSED = -8;
   private static final int MOBILE_ERROR_ACTIVATION_EXPIRED = -9;
   private static final int MOBILE_ERROR_TIME_BOUND_LICENSE_EXPIRED = -10;
   private static final int MOBILE_ERROR_RESULT_SIZE_TOO_BIG = -11;
   private static final int MOBILE_ERROR_CHUNK_ALREADY_ACKNOWLEDGED = -12;
	
   //property values
   private static final String SETTINGS_PROPS_FILE1 = "resources.mobileSettings";
   private static final String SETTINGS_PROPS_FILE2 = "mobileSettings";
   private static final int DEFAULT_MAX_DATA_SIZE = Integer.MAX_VALUE;
   /**
    * -1 means the limit has not been read yet; getMaxDataSize replaces it on first use and keeps
    * the value from then on.
    */
   private int maxDataSize = -1;

   private static final String CLASS_NAME = "com.ralrerix.web.controller.MobileController";
   /**
    * Static, so chunked and pending results outlive the request that made them and are visible to
    * every instance; entries are keyed by request key.
    */
   private static final MobileContentCache cache = new MobileContentCache();

   /**
    * Stays null when licensing support is unavailable or the lookup failed, and checkLicense then
    * rejects every request.
    */
   private ProductLicenseInfo _mobileLicense = null;


   //generate a unique request key for executeTask calls
   private synchronized String nextRequestKey() {
      // Masking with Long.MAX_VALUE clears the sign bit, so the value is never negative and always
      // fits the 19 digits of the format.
      long randomPart = GUID_Generator.getSecureRandom().nextLong() & Long.MAX_VALUE;
      // The prefix, counter and zero-padded random part are joined; for example, prefix 4217,
      // counter 8 and random 5 give "42179" followed by "0000000000000000005".
      return String.valueOf(keyPrefix) + String.valueOf(++nextRequestKey) + String.format("%019d", randomPart);
   }

   //register controller so that it can be looked up by name
   public void initializeApp( ContainerServices containerServices ) {
      // Binding before anything else lets other components look this controller up by name.
      ObjectRegistry.getInstance().bind( CLASS_NAME, this );

      // baseURL is left null when the parameter is absent, and getBaseURL then returns null.
      if(containerServices.getInitParameter("servletDeploymentName") != null) {
         baseURL = containerServices.getInitParameter("servletDeploymentName");
      }

      // The license is read once here; checkLicense on each request works from this cached value.
      initializeLicenseInfo();
   }

   public RequestState newRequestState() {
      return new MobileControllerRequestState();
   }

   //acknowledges chunks when a request key and a chunk range are present in the request;
   //invalid or unknown values are silently ignored.
   private void handleAcknowledgements( RequestKeys requestKeys ) {
      String requestKey = requestKeys.getValue( "ackRequestKey" );
      String startChunkID = requestKeys.getValue( "ackStartChunkID" );
      String endChunkID = requestKeys.getValue( "ackEndChunkID" );

      // All three keys are required; if any is missing, nothing is acknowledged.
      if ( requestKey != null && startChunkID != null && endChunkID != null ) {
         try {
            int chunkStart = Integer.parseInt( startChunkID );
            int chunkEnd = Integer.parseInt( endChunkID );
            // An unknown or expired key gives null, and the acknowledgement is dropped without an
            // error.
            MobileResults results = (MobileResults) MobileController.cache.get( requestKey );

            if (results != null) {
               acknowledge( requestKey, results, chunkStart, chunkEnd );
            }
         } catch ( NumberFormatException nfe ) {
            //invalid chunk ids are ignored
         } catch ( CacheException ce ) {
            //cache errors are ignored
         }
      }
   }

   /**
    * Clears each chunk from startChunk to endChunk inclusive, then deletes the cache entry once
    * the results report it can be deleted. Acknowledging 0 to 2, for example, clears chunks 0, 1
    * and 2, so later sends of those chunks fail with the already-acknowledged error.
    */
   private void acknowledge(String requestKey, MobileResults results, int startChunk, int endChunk) {
      try {
         if (Log.logger.isLoggable(Level.FINER)) {
            Log.logger.logp(Level.FINER, CLASS_NAME, "acknowledge",
                  "Request key " + requestKey + ": acknowledging chunks " + startChunk + " to " + endChunk);
         }

         // Both ends are inclusive; a start greater than the end clears nothing.
         for (int i = startChunk; i <= endChunk; i++) {
            results.clearChunk(i);
         }

         // Deletion is decided by MobileResults after the chunks are cleared, so the entry can
         // only go once the client has taken what it needs.
         if (results.canDelete()) {
            cache.delete(requestKey);
         }
      } catch (CacheException e) {
         //cache errors are ignored
      }
   }

   // Turn the task parameters string into newly created RequestKeys.
   // This function also does URLDecoding on key=value pairs.  Tokens starting with "amp;" are kept
   // together with the preceding argument.
   private RequestKeys parseTaskParams( String taskParams ) {
      // Example: "a=1&amp;b=2&c=3" splits into "a=1", "amp;b=2" and "c=3"; the second token is
      // glued back, giving the arguments "a=1&amp;b=2" and "c=3".
      WebBeanUtils.SimpleRequestKeys retKeys = new WebBeanUtils.SimpleRequestKeys();
      StringTokenizer tok = new StringTokenizer( taskParams, "&" );
      StringBuilder arg = new StringBuilder();
      String token = null;

      // With an empty string there is no first token, arg stays empty and the loop is skipped, so
      // the result has no keys.
      if ( tok.hasMoreTokens() ) {
         arg.append( tok.nextToken() );
      }

      // arg holds the argument being built; it is only emptied after the last token has been
      // flushed, which ends the loop.
      while ( arg.length() > 0 ) {
         if ( tok.hasMoreTokens() ) {
            token = tok.nextToken();

            // A token beginning "amp;" is the rest of a value cut apart at an HTML-escaped
            // ampersand, so the "&" dropped by the tokenizer is put back.
            if ( token.startsWith( "amp;" ) ) {
               arg.append( "&" );
               arg.append( token );
               token = null;
            } else {
               // A normal token starts a new argument, so the finished one is stored first.
               addArgument( arg.toString(), retKeys );
               arg.setLength( 0 );
               arg.append( token );
               token = null;
            }
         } else {
            // No tokens are left, so the last argument is stored and clearing arg ends the loop.
            addArgument( arg.toString(), retKeys );
            arg.setLength( 0 );
         }
      }

      return retKeys;
   }

   private void addArgument( String x_param, WebBeanUtils.SimpleRequestKeys keys ) {
      // Only the first '=' splits key from value; "x=a=b" gives key "x" and value "a=b".
      int equalIndex = x_param.indexOf( "=" );

      if ( equalIndex >= 0 ) {
         try {
            // The key and the value are decoded separately, so an encoded '=' inside either one
            // does not affect the split.
            keys.add( WebURLDecoder.decode( x_param.substring( 0, equalIndex ), "UTF-8" ),
               WebURLDecoder.decode( x_param.substring( equalIndex + 1, x_param.length() ), "UTF-8" ) );
         } catch ( UnsupportedEncodingException e ) {
            // If UTF-8 is rejected, the raw, undecoded pieces are stored instead.
            keys.add( x_param.substring( 0, equalIndex ), x_param.substring( equalIndex + 1, x_param.length() ) );
         }
      } else {
         //an argument without "=" gets an empty String as its value
         try {
            keys.add( WebURLDecoder.decode( x_param, "UTF-8" ), "" );
         } catch ( UnsupportedEncodingException e ) {
            keys.add( x_param, "" );
         }
      }
   }

   /**
    * Either replays results already in the cache for the given request key, or runs the task,
    * stores chunked results under a new or given key and sends the first chunks. With
    * savePendingRequest set, an entry is cached before the task runs, so polls with the same key
    * see it as pending until it finishes or records a failure.
    */
   private void executeTask( RequestState requestState, RequestKeys requestKeys,
                             MarkupOutput markupOutput,
                             ContainerServices containerServices )
   throws MobileControllerException {
      String requestKey;
      MobileResults results = null;
      MobileResults savedResults = null;

      String taskParams = requestKeys.getValue( "taskParams" );
      if ( StringUtils.isEmpty( taskParams ) ) {
         throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION, MOBILE_ERROR_INVALID_ARGUMENTS,
            "Invalid arguments to executeTask: taskParams missing or empty." );
      }

      // A chunkSize of 0, whether missing or not numeric, means the result is returned unchunked.
      int chunkSize = getIntValue( requestKeys, "chunkSize", 0 );
      int ttl = getTTL( requestKeys );

      // look for a requestKey in the search arguments
      // if one exists then try to fetch the cached results for it
      requestKey = requestKeys.getValue( "requestKey" );

      // A new client request carries no key, so one is created; the caller learns it from the
      // chunking header.
      if ( StringUtils.isEmpty( requestKey ) ) {
         // no request key was passed, so create a new request key
         requestKey = nextRequestKey();
      } else {
         try {
            // The lookup and the pending insert run under this controller's lock, so two requests
            // on this instance with the same key cannot both miss the entry and both insert one.
            synchronized ( this ) {
               results = (MobileResults)cache.get( requestKey );

               // The pending entry is made only when the key has no entry yet and the client asked
               // for pending saving.
               if ( results == null && isSavePendingRequest( requestKeys ) ) {
                  // A pending entry must stay in the cache until it is polled, so it needs
                  // chunking and must not delete itself through auto acknowledgement.
                  if ( ( chunkSize == 0 ) || ( autoAcknowledgeEnabled( requestKeys ) ) ) {
                     // pending requests need chunking without autoAcknowledge
                     throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION, MOBILE_ERROR_INVALID_ARGUMENTS,
                        "saveOrCheckPendingRequests parameter used with autoAcknowledge parameter or chunkSize of 0." );
                  }

                  savedResults = new MobileResults( requestKey, ttl, chunkSize );

                  // manually add this entry as a pending entry before the Task is executed
                  cache.add( requestKey, savedResults );

                  if (Log.logger.isLoggable(Level.FINER)) {
                     Log.logger.logp(Level.FINER, CLASS_NAME, "executeTask",
                                     "Request key " + requestKey + ": added cache entry; chunk size: " + chunkSize + ", TTL: " + ttl);
                  }
               }
            }
         } catch ( CacheException e1 ) {
            throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION, e1 );
         }
      } // end else attempting to load from cache

      //if a job is retrieved from the cache then return its results.  Otherwise execute the task.

      if ( results != null ) {
         // A cached entry is answered according to its status, and the task is not run again.
         sendExecuteTaskResults( results, chunkSize, requestKeys, markupOutput, containerServices );
      } else {
         // no results in cache, so fetch from web task processor

         if ( savedResults != null ) {
            // re-use the MobileResults instance that was created and stored in the cache
            // before the task was even executed
            results = savedResults;
         } else {
            // create a new empty MobileResults instance for storage in the cache
            results = new MobileResults( requestKey, ttl, chunkSize );
         }

         try {
            try {
               // Failures are recorded on the results only in pending mode, so a later poll with
               // the same key can report them through sendExecuteTaskResults.
               handleTaskExecution( requestState, requestKeys, taskParams, chunkSize, results );
            } catch ( MobileControllerException e ) {
               if ( isSavePendingRequest( requestKeys ) ) {
                  results.setMobileControllerException( e );
               }

               if (Log.logger.isLoggable(Level.FINER)) {
                  Log.logger.logp(Level.FINER, CLASS_NAME, "executeTask",
                     "Request key " + results.getRequestKey() + ": failed with MobileControllerException; "
                        + "source: " + e.getSource()
                        + ", result code: " + e.getResultCode()
                        + ", error code: " + e.getErrorCode()
                        + ", message: " + e.getMessage()
                  );
               }
               // The exception is rethrown so that processRequest turns it into the error response
               // for this request as well.
               throw e;
            } catch (Error e) {
               if ( isSavePendingRequest( requestKeys ) ) {
                  results.setMobileControllerException(
                        new MobileControllerException(MobileController.RESULT_MOBILE_CONTROLLER_EXCEPTION, e)
                  );
               }

               if (Log.logger.isLoggable(Level.FINER)) {
                  Log.logger.logp(Level.FINER, CLASS_NAME, "executeTask",
                     "Request key " + results.getRequestKey() + ": failed with Error: " + e.toString()
                  );
               }
               throw e;
            } catch (RuntimeException e) {
               if ( isSavePendingRequest( requestKeys ) ) {
                  results.setMobileControllerException(
                        new MobileControllerException(MobileController.RESULT_MOBILE_CONTROLLER_EXCEPTION, e)
                  );
               }

               if (Log.logger.isLoggable(Level.FINER)) {
                  Log.logger.logp(Level.FINER, CLASS_NAME, "executeTask",
                     "Request key " + results.getRequestKey() + ": failed with RuntimeException: " + e.toString()
                  );
               }
               throw e;
            }

            // A pending entry was added before execution and was filled in place by
            // handleTaskExecution, so it is not added again.
            if ( savedResults != null ) {
               // the pending entry is already in the cache
               if ( Log.logger.isLoggable( Level.FINER ) ) {
                  Log.logger.logp( Level.FINER, CLASS_NAME, "executeTask",
                        "Request key " + requestKey + ": execution complete; chunk count: " + results.chunkCount() );
               }
            } else {
               // unchunked results are not cached
               if (chunkSize != 0) {
                  cache.add(requestKey, results);
                  if (Log.logger.isLoggable(Level.FINER)) {
                     Log.logger.logp(Level.FINER, CLASS_NAME, "executeTask",
                                     "Request key " + requestKey + ": added cache entry; chunk size: " + chunkSize + ", TTL: " + ttl + ", chunk count: " + results.chunkCount());
                  }
               }
            }
         } catch ( CacheException ce ) {
            throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION, ce );
         }

         // Cache failures above are turned into MobileControllerExceptions before anything is
         // sent, so the client never gets data under a key that was not stored.
         sendInitialChunks( results, requestKeys, chunkSize, markupOutput, containerServices );
      }
   } // end executeTask()


   /**
    * Answers a request whose key already has a cache entry: complete results are sent as for a new
    * run, a pending entry gives only a pending header, and a failed entry replays its stored
    * exception.
    */
   private void sendExecuteTaskResults( MobileResults results, int chunkSize, RequestKeys requestKeys,
   MarkupOutput markupOutput, ContainerServices containerServices ) throws MobileControllerException {
      switch ( results.getStatus() ) {
      case 1:
         // complete
         sendInitialChunks( results, requestKeys, chunkSize, markupOutput, containerServices );
         break;
      case 2:
         // pending
         if (Log.logger.isLoggable(Level.FINER)) {
            Log.logger.logp(Level.FINER, CLASS_NAME, "sendExecuteTaskResults",
                            "Request key " + results.getRequestKey() + ": found pending cache entry");
         }

         // No body is written, so the client must poll again with the same key.
         containerServices.setHeaderValue( "mstrResponseContent", "pending" );
         break;
      case 3:
         // failed with a MobileControllerException
         MobileControllerException e = results.getMobileControllerException();

         if (Log.logger.isLoggable(Level.FINER)) {
            Log.logger.logp(Level.FINER, CLASS_NAME, "sendExecuteTaskResults",
               "Request key " + results.getRequestKey() + ": found error cache entry; "
                  + "source: " + e.getSource()
                  + ", result code: " + e.getResultCode()
                  + ", error code: " + e.getErrorCode()
                  + ", message: " + e.getMessage()
            );
         }

         sendMobileControllerException( e, markupOutput, containerServices );
         break;
      default:
         // Any other status is not a MobileControllerException, so it escapes processRequest
         // rather than becoming an error body.
         throw new IllegalStateException( "Unrecognized results status: " + results.getStatus() );
      }
   }

   //runs the task through the task processor controller and stores the (optionally compressed) result in chunks
   private void handleTaskExecution( RequestState requestState, RequestKeys requestKeys, String taskParams,
   int chunkSize, MobileResults results )
   throws MobileControllerException {
      // The task's own parameters come from the taskParams string, not from the mobile request
      // keys.
      RequestKeys taskRequestKeys = parseTaskParams( taskParams );

      // Checked before the task runs, so a chunk size the server could never send is rejected
      // without doing the work.
      if ( chunkSize > getMaxDataSize() ) {
         throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
               MOBILE_ERROR_CHUNK_SIZE_TOO_BIG,
               "Error: chunk size " + chunkSize + " too large." );
      }

      // The task processor is looked up by its registered name; its own request state is used so
      // the mobile request keys are kept out of the task.
      TaskProcessorController processor = (TaskProcessorController) ObjectRegistry.getInstance().lookup( "com.ralrerix.web.controller.AppController.TaskProcessor" );

      TaskProcessorRequestState processorRequestState = (TaskProcessorRequestState) processor.newRequestState();
      processorRequestState.setRequestKeys( taskRequestKeys );
      processorRequestState.setContainerServices( requestState.getContainerServices() );
      // Binary content is kept as raw bytes here, and this method handles any compression itself.
      processorRequestState.setSerializeBinaryContent( false );

      try {
         processor.processRequest( processorRequestState );
      } catch( RuntimeException e ) {
         //Keep the stack trace of RuntimeExceptions out of the response status message.
         Log.logger.logp( Level.SEVERE, CLASS_NAME, "handleTaskExecution",
            "RuntimeException thrown from TaskProcessorController.processRequest",
            e );
         // source 2: task processor controller
         throw new MobileControllerException( 2,
            "The task processor controller threw an unexpected exception.  Please see the web server logs for more information." );
      }

      // Any status other than 200 becomes an error with source 2; the status becomes the result
      // code, and the task error code becomes the error code, or 0 when absent.
      if ( processorRequestState.getProcessRequestStatusCode() != 200 ) {
         throw new MobileControllerException( 2,
            processorRequestState.getProcessRequestStatusCode(),
            processorRequestState.getProcessRequestTaskErrorCode() != null ? processorRequestState.getProcessRequestTaskErrorCode().intValue() : 0,
            processorRequestState.getProcessRequestErrorMessage() );
      }

      byte[] dataArray = null;

      // The content type is copied only when one is set, so an empty type does not overwrite
      // anything stored on the results.
      MarkupOutput markup = processorRequestState.getGeneratedContent().getPrimaryContent( true );

      if ( StringUtils.isNotEmpty( markup.getContentType() ) ) {
         results.setContentType( markup.getContentType() );
      }

      try {
         // Binary markup is copied byte for byte; text markup is rendered to a string and encoded
         // as UTF-8.
         if ( markup.getBinaryMode() ) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            markup.send( baos );
            dataArray = baos.toByteArray();
            if (Log.logger.isLoggable(Level.FINER)) {
               Log.logger.logp(Level.FINER, CLASS_NAME, "handleTaskExecution",
                               "Request key " + results.getRequestKey() + ": binary result length: " + dataArray.length);
            }
         } else {
            StringWriter sr = new StringWriter();
            markup.send( sr );
            try {
               String textResult = sr.toString();
               dataArray = textResult.getBytes( "UTF-8" );
               if (Log.logger.isLoggable(Level.FINEST)) {
                  Log.logger.logp(Level.FINEST, CLASS_NAME, "handleTaskExecution",
                                  "Request key " + results.getRequestKey() + ": text result: " + textResult);
               } else if (Log.logger.isLoggable(Level.FINER)) {
                  Log.logger.logp(Level.FINER, CLASS_NAME, "handleTaskExecution",
                                  "Request key " + results.getRequestKey() + ": text result length: " + dataArray.length);
               }
            } catch ( UnsupportedEncodingException e ) {
               throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
                     MOBILE_ERROR_GENERIC, e.getMessage() );
            }
         }
      } catch ( IOException e ) {
         throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
               MOBILE_ERROR_GENERIC, e.getMessage() );
      }

      // An absent, empty or "0" version leaves the data uncompressed; "1" selects LZW, "2" selects
      // gzip, and any other value is rejected.
      String compressionVersion = requestKeys.getValue( "compressionVersion" );

      if ( !StringUtils.isEmpty( compressionVersion ) && !"0".equals( compressionVersion ) ) {
         if ( "1".equals( compressionVersion ) ) {
            try {
               LZW lzw = new LZW();
               dataArray = lzw.compress( dataArray );
            } catch ( IOException e ) {
               throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
                     MOBILE_ERROR_GENERIC, e.getMessage() );
            }
         } else if ( "2".equals( compressionVersion ) ) {
            try {
               ByteArrayOutputStream gzipBuffer = new ByteArrayOutputStream();
               GZIPOutputStream gzipStream = new GZIPOutputStream( gzipBuffer );

               gzipStream.write( dataArray );
               // Closing the gzip stream writes its trailer, so the buffer is only complete after
               // close.
               gzipStream.close();

               dataArray = gzipBuffer.toByteArray();
            } catch ( IOException e ) {
               throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION, MOBILE_ERROR_GENERIC, e.getMessage() );
            }
         } else {
            throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
                  MOBILE_ERROR_UNSUPPORTED_COMPRESSION_VERSION,
                  "Unsupported Compression Version: " + compressionVersion );
         }
      }

      String maxResultSizeStr = requestKeys.getValue( "maxResultSize" );
      int maxResultSize = 0;

      try {
         // A missing or non-numeric maxResultSize leaves 0, which means no limit; Integer.parseInt
         // throws NumberFormatException on null as well.
         maxResultSize = Integer.parseInt( maxResultSizeStr );
      } catch ( NumberFormatException nfe ) {}

      // The limit applies to the bytes after compression, which is what the client receives.
      if ( maxResultSize > 0 && dataArray.length > maxResultSize ) {
         throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
               MOBILE_ERROR_RESULT_SIZE_TOO_BIG,
               "Error: Result size too big." );
      }

      int totalChunks = 0;
      byte[][] chunks = null;

      // Unchunked data is stored as one chunk, and its whole length must fit the max data size.
      if ( chunkSize == 0 ) {
         if ( dataArray.length > getMaxDataSize() ) {
            throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
                  MOBILE_ERROR_CHUNK_SIZE_TOO_BIG,
                  "Error: Response too big for Unchunked Retrieval." );
         }

         chunks = new byte[1][];
         chunks[0] = dataArray;
      } else {
         // Ceiling division: 2500 bytes at chunk size 1000 gives 2 + 1 = 3 chunks, and empty data
         // gives 0 chunks.
         totalChunks = ( dataArray.length / chunkSize ) + ( ( dataArray.length % chunkSize != 0 ) ? 1 : 0 );

         // A single chunk reuses the data array without copying.
         if ( totalChunks == 1 ) {
            chunks = new byte[1][];
            chunks[0] = dataArray;
         } else {
            chunks = new byte[totalChunks][];
            int chunkOffset = 0;
            int remainder = dataArray.length;

            for ( int i = 0; i < totalChunks; i++ ) {
               // Each chunk is chunkSize long except the last; for 2500 bytes at 1000, the third
               // chunk is 2500 - 2000 = 500 bytes.
               chunks[i] = new byte[Math.min( chunkSize, remainder - chunkOffset )];
               System.arraycopy( dataArray, chunkOffset, chunks[i], 0, chunks[i].length );

               chunkOffset += chunkSize;
            }

         }
      }

      // The chunks become available to later requests through the cache entry that holds this
      // results object.
      results.setChunks( chunks );
   }

   /**
    * Returns a range of chunks from a completed, cached result. When no request key is given it
    * writes nothing, and processRequest sends an empty body.
    */
   private void getTaskResults( RequestKeys requestKeys, MarkupOutput markupOutput, ContainerServices containerServices )
   throws MobileControllerException {
      String requestKey = requestKeys.getValue( "requestKey" );

      if ( StringUtils.isNotEmpty( requestKey ) ) {
         try {
            MobileResults results = (MobileResults)cache.get( requestKey );
            
            if ( results == null ) {
               // requested chunks can not be returned without the requestKey
               throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
                     MOBILE_ERROR_INVALID_KEY, "Request Key not found." );
            }

            // Status 1 is complete; pending or failed entries cannot be read through this action.
            if ( results.getStatus() != 1 ) {
               // only complete results can be retrieved
               throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
                     MOBILE_ERROR_INVALID_ARGUMENTS, "Task results requested for task with status " + results.getStatus() );
            }

            sendChunks( results, requestKeys, markupOutput, containerServices );
         } catch ( CacheException ce ) {
            throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION, ce );
         }

      }
   }

   /**
    * Any present value other than "0" turns pending saving on, including an empty string.
    */
   private boolean isSavePendingRequest( RequestKeys requestKeys ) {
      String saveOrCheckPendingRequests = requestKeys.getValue( "savePendingRequest" );

      if ( saveOrCheckPendingRequests != null && !saveOrCheckPendingRequests.equals( "0" ) ) {
         return true;
      }

      return false;
   }

   private int getTTL( RequestKeys requestKeys ) {
      String ttlStr = requestKeys.getValue( "ttl" );
      // Used when ttl is missing, empty or not numeric; the value is passed to MobileResults as
      // is.
      int ttl = 1800;

      if ( StringUtils.isNotEmpty( ttlStr ) ) {
         try {
            ttl = Integer.parseInt( ttlStr );
         } catch ( NumberFormatException nfe ) {
            ttl = 1800;
         }
      }

      return ttl;
   }

   /**
    * Sends the first chunks after a task has run or a completed entry was found.
    */
   private void sendInitialChunks( MobileResults results, RequestKeys requestKeys, int chunkSize,
   MarkupOutput markupOutput, ContainerServices containerServices ) throws MobileControllerException {
      // with chunking and no initial chunks requested only the chunking headers are sent;
      // unchunked results are always sent as one chunk
      int initialChunkCount = getIntValue( requestKeys, "initialChunkCount", 0 );

      // With chunking and no initial chunks requested, the body is empty and the client learns the
      // key and chunk total from the chunking header.
      if ( initialChunkCount == 0 && chunkSize != 0 ) {
         containerServices.setHeaderValue( "mstrResponseContent", "data" );
         containerServices.setHeaderValue( "content-length", "0" );
         containerServices.setHeaderValue( "mstrChunking",
               "requestKey=" + results.getRequestKey() + ";" +
               "totalChunkCount=" + results.chunkCount() );
      } else {
         if ( chunkSize == 0 ) {
            // Unchunked results always hold exactly one chunk, so the requested count is ignored.
            initialChunkCount = 1;
         }

         // The end index is count minus 1, so 3 initial chunks send chunks 0 to 2; a negative
         // count such as -1 gives -2, which sendChunks clamps to the last chunk, sending
         // everything. Auto acknowledgement applies only to chunked results.
         sendChunks( results, 0, initialChunkCount - 1, chunkSize != 0 && autoAcknowledgeEnabled( requestKeys ),
               markupOutput, containerServices );
      }
   }

   /**
    * Reads the chunk range from startChunkID and endChunkID; both must be present and numeric,
    * otherwise the invalid-arguments error is raised.
    */
   private void sendChunks( MobileResults results, RequestKeys requestKeys,
   MarkupOutput markupOutput, ContainerServices containerServices ) throws MobileControllerException {
      String startChunkID = requestKeys.getValue( "startChunkID" );
      String endChunkID = requestKeys.getValue( "endChunkID" );

      if ( StringUtils.isNotEmpty( startChunkID ) && StringUtils.isNotEmpty( endChunkID ) ) {
         try {
            int startChunkIDInt = Integer.parseInt( startChunkID );
            int endChunkIDInt = Integer.parseInt( endChunkID );

            sendChunks( results, startChunkIDInt, endChunkIDInt, autoAcknowledgeEnabled( requestKeys ),
                  markupOutput, containerServices );

            return;
         } catch ( NumberFormatException nfe ) {}
      }

      throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
            MOBILE_ERROR_INVALID_ARGUMENTS, "Invalid arguments to getTaskResults: startChunkID=" + startChunkID + "; endChunkID=" + endChunkID );
   }

   private void sendChunks( MobileResults results, int startChunkID, int endChunkID,
   boolean autoAcknowledge, MarkupOutput markupOutput,
   ContainerServices containerServices ) throws MobileControllerException {
      // A negative end or one past the last chunk means "through the last chunk": with 5 chunks,
      // an end of 99 becomes 4.
      if ( ( endChunkID < 0 ) || ( endChunkID > ( results.chunkCount() - 1 ) ) ) {
         endChunkID = results.chunkCount() - 1;
      }

      int totalChunks = endChunkID - startChunkID + 1;

      // The size is estimated from the stored chunk size times the number of chunks, not from the
      // actual bytes, so a short last chunk still counts in full.
      if ( totalChunks * results.getChunkSize() > getMaxDataSize() ) {
         throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION, MOBILE_ERROR_TOO_MANY_CHUNKS,
               "Error: " + totalChunks + " chunks at " + results.getChunkSize() + " bytes per " +
               "chunk exceeds max data size of " + getMaxDataSize() + "." );
      }

      byte[] chunkData;

      for ( int i = startChunkID; i <= endChunkID; i++ ) {
         chunkData = results.getChunk( i );
           // A null chunk was cleared by an earlier acknowledgement and cannot be sent again.
           if ( chunkData == null ) {
           MobileControllerException e = new MobileControllerException(
                     MobileController.RESULT_MOBILE_CONTROLLER_EXCEPTION,
                     MobileController.MOBILE_ERROR_CHUNK_ALREADY_ACKNOWLEDGED,
                     "Error: Chunk " + i + " for request key "
                        + results.getRequestKey() + " has already been acknowledged by the client."
               );
           if (Log.logger.isLoggable(Level.SEVERE)) {
             Log.logger.logp(Level.SEVERE, CLASS_NAME, "sendChunks", "EXCEPTION", e);
           }
           throw e;
         }

         // Chunks are appended back to back with no separators; the client splits them using its
         // own chunk size.
         markupOutput.append( chunkData );
      }

      String contentType = results.getContentType();

      if ( StringUtils.isNotEmpty( contentType ) ) {
         markupOutput.setContentType( contentType );
      }

      if (Log.logger.isLoggable(Level.FINER)) {
         Log.logger.logp(Level.FINER, CLASS_NAME, "sendChunks",
                         "Request key " + results.getRequestKey() + ": sending chunks " + startChunkID + " to " + endChunkID);
      }

      // Acknowledging after the data has been appended means the cleared chunks are already in
      // this response.
      if ( autoAcknowledge ) {
         acknowledge( results.getRequestKey(), results, startChunkID, endChunkID );
      }

      containerServices.setHeaderValue( "mstrResponseContent", "data" );
      // content-length is set from the output after every chunk has been appended.
      containerServices.setHeaderValue( "content-length", String.valueOf( markupOutput.getContentLength() ) );
      containerServices.setHeaderValue( "mstrChunking",
            "requestKey=" + results.getRequestKey() + ";" +
            "totalChunkCount=" + results.chunkCount() );
   }

   private void sendMobileControllerException( MobileControllerException e, MarkupOutput markupOutput,
   ContainerServices containerServices ) {
      // For size errors the client also gets the server limit in a header, so it can retry with a
      // smaller chunk size or range.
      if ( ( e.getSource() == RESULT_MOBILE_CONTROLLER_EXCEPTION ) && ( e.getErrorCode() == MOBILE_ERROR_CHUNK_SIZE_TOO_BIG || e.getErrorCode() == MOBILE_ERROR_TOO_MANY_CHUNKS ) ) {
         // tell the client the largest amount of data it may request
         containerServices.setHeaderValue( "mstrMaxDataSize", String.valueOf( getMaxDataSize() ) );
      }

      containerServices.setHeaderValue( "mstrResponseContent", "error" );

      // Only the message is XML-escaped; the other attributes are numbers.
      String error = "<errorInfo " +
         "src=\"" + e.getSource() + "\" " +
         "statusCode=\"" + e.getResultCode() + "\" " +
         "errorCode=\"" + e.getErrorCode() + "\" " +
         "errorMsg=\"" + XMLUtils.escapeString( e.getMessage() ) + "\" " +
         "/>";
      try {
         markupOutput.append( error.getBytes( "UTF-8" ) );
      } catch( UnsupportedEncodingException e1 ) {
         //this should never be thrown
         Log.logger.logp( Level.SEVERE, CLASS_NAME, "sendMobileControllerException", "EXCEPTION", e1 );
      }

      // Each error body is written to the fresh output made in processRequest, so the length
      // covers only the error element.
      containerServices.setHeaderValue( "content-length", String.valueOf( markupOutput.getContentLength() ) );

      // set X-MSTR headers
      String message = e.getMessage();

      // Messages for which StringUtils.hasAsciiChars is false are MIME-encoded before being used
      // as a header value.
      if ( !StringUtils.isEmpty( message ) && !StringUtils.hasAsciiChars( message ) ) {
         message = HTTPHelper.mimeEncode( message );
      }

      // Header values are capped at 3000 characters.
      if ( StringUtils.isNotEmpty( message ) && message.length() > 3000 ) {
         message = message.substring( 0, 3000 );
      }

      containerServices.setHeaderValue( "X-MSTR-TaskFailureMsg", message );
      containerServices.setHeaderValue( "X-MSTR-TaskErrorCode", String.valueOf( e.getErrorCode() ) );
   }

   /**
    * Returns defaultValue when the key is missing or its value is not an integer.
    */
   private int getIntValue( RequestKeys requestKeys, String argName, int defaultValue ) {
      int val = defaultValue;
      String strVal = requestKeys.getValue( argName );

      if ( strVal != null ) {
         try {
            val = Integer.parseInt( strVal );
         } catch ( NumberFormatException nfe ) {
            //just use the default value
         }
      }

      return val;
   }

   /**
    * Sets the no-cache headers, checks the license, handles acknowledgements and dispatches on the
    * action, then writes whatever is in markupOutput as binary content. A missing or unknown
    * action sends an empty body.
    */
   public boolean processRequest( RequestState baseRequestState ) {
      boolean result = false;

      try {
         MobileControllerRequestState controllerRequestState = (MobileControllerRequestState)baseRequestState;

         RequestKeys requestKeys = controllerRequestState.getRequestKeys();
         if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp( Level.FINE, CLASS_NAME, "processRequest", "ENTRY", requestKeys.toString() );
         }

         ContainerServices containerServices = baseRequestState.getContainerServices();

         MarkupOutput markupOutput;

         containerServices.setHeaderValue( "Cache-Control", "no-cache" );
         containerServices.setHeaderValue( "Pragma", "no-cache" );
         containerServices.setSessionAttribute( "MSTRMobileDummy", "DummyValue" );

         markupOutput = WebBeanFactory.getInstance().newMarkupOutput();

         try {
            // The license is checked first, so an unlicensed request neither acknowledges chunks
            // nor runs a task.
            checkLicense( getMessages( containerServices ) );

            // check for acknowledgements of requests that have already been received by the client device
            handleAcknowledgements( requestKeys );

            String action = requestKeys.getValue( "action" );

            if ( action != null ) {
               if ( "executeTask".equals( action ) ) {
                  executeTask( controllerRequestState, requestKeys, markupOutput, containerServices );
               } else if ( "getTaskResults".equals( action ) ) {
                  getTaskResults( requestKeys, markupOutput, containerServices );
               } else if ( "getMaxDataSize".equals( action ) ) {
                  sendMaxDataSize( markupOutput, containerServices );
               }
            }
         } catch ( MobileControllerException e ) {
            // A fresh output replaces the old one so that chunks appended before the failure are
            // not sent with the error.
            markupOutput = WebBeanFactory.getInstance().newMarkupOutput();
            sendMobileControllerException( e, markupOutput, containerServices );
         }

         containerServices.sendBinaryContent( markupOutput );
         ( (MobileControllerRequestState)baseRequestState ).setRequestComplete( true );

         // result is set only after the response is sent; a runtime exception skips this, and the
         // finally block logs false.
         result = true;
      } finally {
         if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp( Level.FINE, CLASS_NAME, "processRequest", "RETURN", String.valueOf( result ) );
         }
      }
      
      return result;
   }

   /**
    * Writes the max data size as decimal text, so a client can size its chunk requests before
    * running a task.
    */
   private void sendMaxDataSize( MarkupOutput markupOutput,
         ContainerServices containerServices ) throws MobileControllerException {
      try {
         markupOutput.append( String.valueOf( getMaxDataSize() ).getBytes( "UTF-8" ) );
      } catch ( UnsupportedEncodingException e ) {
         throw new MobileControllerException(
               RESULT_MOBILE_CONTROLLER_EXCEPTION,
               MOBILE_ERROR_GENERIC, e.getMessage() );
      }

      containerServices.setHeaderValue( "mstrResponseContent", "data" );
      containerServices.setHeaderValue( "content-length",
            String.valueOf( markupOutput.getContentLength() ) );
   }

   /**
    * Unlike isSavePendingRequest, an empty value counts as off here.
    */
   private boolean autoAcknowledgeEnabled( RequestKeys requestKeys ) {
      String acknowledge = requestKeys.getValue( "autoAcknowledge" );

      return StringUtils.isNotEmpty( acknowledge ) && !acknowledge.equals( "0" );
   }

   /**
    * Loaded lazily the first time it is needed: it tries the first settings bundle, then the
    * second, and keeps Integer.MAX_VALUE when neither bundle loads or the maxDataSize value is
    * empty.
    */
   private int getMaxDataSize() {
      if ( maxDataSize == -1 ) {
         maxDataSize = DEFAULT_MAX_DATA_SIZE;

         ResourceBundle rb = null;

         try {
            rb = ResourceBundleCache.getBundle( SETTINGS_PROPS_FILE1 );
         } catch ( Exception e ) {
            // suppress resource not found exceptions
         }

         // fall back to the second settings bundle
         if ( rb == null ) {
            try {
               rb = ResourceBundleCache.getBundle( SETTINGS_PROPS_FILE2 );
            } catch ( Exception e ) {
               // suppress resource not found exceptions
            }
         }

         if ( rb != null ) {
            String temp = rb.getString( "maxDataSize" );

            if ( StringUtils.isNotEmpty( temp ) ) {
               maxDataSize = Integer.parseInt( temp );
            }
         }
      }

      return maxDataSize;
   }

	public void errorAfterRedirect(RequestState state, Exception e) {
		
	}

	public String getPage(RequestState state) {
		return null;
	}

	/**
	 * Returns the servletDeploymentName init parameter recorded by initializeApp, or null.
	 */
	public String getBaseURL(ContainerServices services) {
		return this.baseURL;
	}

	public ExternalSecurity newExternalSecurity() {
		return null;
	}

   public void terminateApp() {
      super.terminateApp();
   }

   /**
    * Records the mobile server license once. On failure it only logs a warning and leaves
    * _mobileLicense null, so requests fail later in checkLicense.
    */
   private void initializeLicenseInfo() {
      LicensingSupport licensingSupport = LicensingSupport.getInstance();

      if ( licensingSupport.isRequiredSupportAvailable() ) {
         try {
            // product id 21: mobile server
            this._mobileLicense = licensingSupport.getProductLicenseInfo( 21 );
         } catch ( LicensingException e ) {
            if (Log.logger.isLoggable(Level.WARNING)) {
               Log.logger.logp(Level.WARNING,
                               com.ralrerix.web.controller.MobileController.CLASS_NAME,
                               "initializeLicenseInfo",
                               "Error accessing license information.",
                               e);
            }
         }
      } else {
         if (Log.logger.isLoggable(Level.WARNING)) {
            Log.logger.logp(Level.WARNING,
                            com.ralrerix.web.controller.MobileController.CLASS_NAME,
                            "initializeLicenseInfo",
                            "Required support for retrieving licensing information is unavailable.  Check the error logs for more information.");
         }
      }
   }

   protected void checkLicense( Messages messages ) throws MobileControllerException {
      // Licensing support and a loaded license are both required; otherwise every request gets the
      // licensing-support-unavailable error.
      if ( LicensingSupport.getInstance().isRequiredSupportAvailable() && this._mobileLicense != null ) {
         // Status -3 maps to the not-licensed error code.
         if ( this._mobileLicense.getStatus() == -3 ) {
            throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
               MobileController.MOBILE_ERROR_NOT_LICENSED, messages.getString( "mstrWeb.5089" ) );
         } else if ( LicensingHelper.isFunctionalProduct( this._mobileLicense ) ) {
            return;
         } else {
            String licensingMessage = LicensingHelper.getLicensingMessage( this._mobileLicense, messages );
            int mobileControllerErrorCode = MobileController.MOBILE_ERROR_ACTIVATION_EXPIRED;

            // Status -2 maps to the time-bound-expired code; any other non-functional status keeps
            // the activation-expired code.
            if ( this._mobileLicense.getStatus() == -2 ) {
               mobileControllerErrorCode = MobileController.MOBILE_ERROR_TIME_BOUND_LICENSE_EXPIRED;
            }

            throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
               mobileControllerErrorCode, licensingMessage );
         }
      } else {
         throw new MobileControllerException( RESULT_MOBILE_CONTROLLER_EXCEPTION,
            MobileController.MOBILE_ERROR_LICENSING_SUPPORT_UNAVAILABLE, messages.getString( "mstrWeb.3962" ) );
      }
   }

   /**
    * Picks messages for the client's Accept-Language header and falls back to Locale.US if that
    * lookup throws.
    */
   private Messages getMessages( ContainerServices containerServices ) {
      Messages messages;

      try {
         messages = MessagesManager.getInstance().getMessages(
               getClientLocale( containerServices.getHeaderValue( "Accept-Language" ) ) );
      } catch ( Exception e ) {
         messages = MessagesManager.getInstance().getMessages( Locale.US );
      }

      return messages;
   }

   /**
    * Splits the header on "-": "en-GB" gives language "en" and country "GB", "fr" gives language
    * "fr" only, parts after the second are ignored, and an empty header gives the JVM default
    * locale.
    */
   private Locale getClientLocale( String acceptLanguage ) {
      Locale locale = Locale.getDefault();

      if ( StringUtils.isNotEmpty( acceptLanguage ) ) {
         String[] localeVals = acceptLanguage.split( "-" );

         if ( localeVals.length > 0 ) {
            String language = localeVals[0];

            if ( localeVals.length > 1 ) {
               locale = new Locale( language, localeVals[1] );
            } else {
               locale = new Locale( language );
            }
         }
      }

      return locale;
   }
}
