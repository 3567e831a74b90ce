/*
 * Proxies an HTTP request for the data wrangler and returns the response body as task output.
 * processRequest picks the target URL from the command parameter, adds optional headers, sends
 * optional POST data, then reads the response. A non-200 status turns the error body into a
 * TaskException, and a 200 body is appended to the primary output. The session is used only to
 * resolve the host and refine server port when the command is a path.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataWranglerServerTask extends AbstractBaseTask {
    private static final String PARAM_COMMAND = "command";
    private static final String PARAM_POST_DATA = "postData";
    private static final String PARAM_HEADER_REQUEST = "HeaderRequest";

    protected TaskParameterMetadata postDataTaskParam;
    protected TaskParameterMetadata commandTaskParam;
    protected TaskParameterMetadata headerRequestTaskParam;

    public DataWranglerServerTask() {
        this("This tasks acts as a proxy loader for data wrangler to request from external servers");
    }

    protected DataWranglerServerTask(String desc) {
        super(desc);
        addSessionStateParam(false, null);
        // command is required; postData and headerRequest default to empty strings, which skip the
        // header and POST steps.
        commandTaskParam = addParameterMetadata(PARAM_COMMAND, "command", true, "", "string", null);
        postDataTaskParam = addParameterMetadata(PARAM_POST_DATA, "postData", false, "", "string", null);
        headerRequestTaskParam = addParameterMetadata(PARAM_HEADER_REQUEST, "headerRequest", false, "", "string", null);
    }

    @Override
    public void processRequest(TaskRequestContext aRequestContext, TaskOutput aTaskOutput) throws TaskException {
        RequestKeys rkeys = aRequestContext.getRequestKeys();
        checkForRequiredParameters(rkeys);
        String command = commandTaskParam.getValue(rkeys);
        String postData = postDataTaskParam.getValue(rkeys);
        String headerRequest = headerRequestTaskParam.getValue(rkeys);
        WebIServerSession iServerSession = aRequestContext.getWebIServerSession("sessionState", null);

        try {
            HttpURLConnection connection;

            /**
             * The sample files endpoint is requested directly; any other command
             * is sent as a path to the refine server of the Intelligence Server host.
             */
            if (command.equals("https://s3-us-west-2.amazonaws.com/disamplefiles/SampleFiles.JSON")) {
                // The fixed sample files address is opened as given, without the session's host or
                // port.
                connection = (HttpURLConnection) new URL(command).openConnection();
            } else {
                String sessionid = iServerSession.getSessionID(false);
                // The refine server port comes from a cache keyed by server name, server port and
                // session ID; a failed lookup surfaces as CacheException.
                String port = RefineServerPortCache.getInstance().getRefineServerPort(iServerSession.getServerName(), iServerSession.getServerPort(), sessionid);
                // Any other command becomes the path of a plain http URL built from the session's
                // server name and the cached port.
                connection = (HttpURLConnection) new URL("http://" + iServerSession.getServerName() + ":" + port + "/" + command).openConnection();
            }

            // Headers are set before the body is written and before the response is read, since
            // HttpURLConnection rejects request properties once connected.
            if (headerRequest != null && headerRequest.length() != 0) {
                // headerRequest holds comma-separated key=value pairs: Accept=text/plain,X-Mode=a
                // sets two properties, and in a=b=c only b becomes the value of a.
                String[] headerRequestArr = headerRequest.split(",");
                for (int i = 0; i < headerRequestArr.length; i++) {
                    String[] keyVal = headerRequestArr[i].split("=");
                    connection.setRequestProperty(keyVal[0], keyVal[1]);
                }
            }

            if (postData != null && postData.length() != 0) {
                // A non-empty postData switches to POST and enables output before the stream is
                // opened; the writer uses the platform default charset, and closing it finishes
                // the body before the response is read.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
                out.write(postData);
                out.flush();
                out.close();
            }

            String response = "";
            BufferedReader reader;
            // Only 200 counts as success, so other 2xx codes such as 201 go down the error path.
            int responseCode = connection.getResponseCode();

            if (responseCode != 200) {
                // The error body is read with the default charset, joined without line breaks and
                // used as the TaskException message.
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    response = response + inputLine;
                }
                reader.close();
                throw new TaskException(response);
            }

            // The success body is decoded as UTF-8; readLine drops line terminators, so a
            // multi-line body is joined into one line.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                response = response + inputLine;
            }
            reader.close();
            MarkupOutput localerrorbufmain = aTaskOutput.getPrimaryContent(true);
            localerrorbufmain.append(response);

        } catch (IOException e) {
            // Network, cache and session failures are all rewrapped as TaskException.
            throw new TaskException(e);
        } catch (CacheException e) {
            throw new TaskException(e);
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }
    }
}
