/*
 * Fetches a URL on behalf of the client and relays the answer. The source URL must have the host
 * tinyurl.com exactly and an http or https protocol. Redirects are not followed, and the upstream
 * response headers and body are copied into the task's response. isValidUrl and the protocol check
 * gate the connection, skipHeader filters the copied headers, and populateOutputStream streams the
 * body either straight to the container's output stream or into a buffer sent as binary markup.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class ShortURLTask extends AbstractAppTask {

    private static final String CLASS_NAME                    = "com.ralrerix.web.app.tasks.ShortURLTask";
    private static final String ALLOW_DOMAINS                 = "tinyurl.com";

    private static final String TASK_DESC                     = "This task use short URL.";
    //The src url that you want to call
    public static final String PARAM_SRC_URL                  = "srcURL";

    //metadata for the source URL parameter
    private TaskParameterMetadata      srcURLParam    = addParameterMetadata(PARAM_SRC_URL, "", true, null);

    public ShortURLTask() {
        super(TASK_DESC);
    }

    @Override
    public void processRequest(TaskRequestContext context, MarkupOutput out)
            throws TaskException {

        RequestKeys requestKeys = context.getRequestKeys();
        checkForRequiredParameters(requestKeys);

        String srcURL = srcURLParam.getValue(requestKeys);
        try {
            if(!isValidUrl(srcURL)) {
                throw new TaskException(
                        "The source URL is not valid ");
            }

            URL url = new URL(srcURL);
            String urlPotocol = url.getProtocol();
            if(StringUtils.isNotEqual(urlPotocol, "http")
                    && StringUtils.isNotEqual(urlPotocol, "https")){
                throw new TaskException(
                        "The protocol is not valid ");
            }
            URLConnection conn = url.openConnection();
            // With redirects off, a redirect answer from the short-URL service is relayed as is,
            // Location header included, rather than followed to its target.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).setInstanceFollowRedirects(false);
            }


            ContainerServices cs = context.getContainerServices();
            // For an HttpURLConnection the header map has a null key for the status line, which is
            // skipped here; getHeaderField returns only the last value of a repeated header.
            for (Object o : conn.getHeaderFields().keySet()) {
                if (o != null) {
                    String key = o.toString();
                    if (!this.skipHeader(key)) {
                        cs.setHeaderValue(key, conn.getHeaderField(key));
                        if (key.equalsIgnoreCase("content-type"))
                            cs.setContentType(conn.getHeaderField(key));
                    }
                }
            }
            if (cs.hasOutputStream())
                this.populateOutputStream(conn, cs.getOutputStream());
            else {
                // Without a container output stream the whole body is buffered in memory and then
                // sent through the markup output.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                this.populateOutputStream(conn, baos);
                out.append(baos.toByteArray());
                cs.sendBinaryContent(out);
            }
        } catch (MalformedURLException e) {
            // The error text is written to the output and also rethrown as a TaskException.
            out.append(e.getMessage());
            throw new TaskException(e.getMessage());
        } catch (IOException e) {
            out.append(e.getMessage());
            throw new TaskException(e.getMessage());
        }
    }

    /**
     * Read the data from connection and write them to a OutputStream
     *
     * @param conn generated from a source URL
     * @param os OutputStream
     * @throws IOException
     */
    private void populateOutputStream(URLConnection conn, OutputStream os)
            throws IOException {
        // Copies in 4096-byte chunks until read returns -1, then closes the given stream as well,
        // so nothing else can be written to it afterwards.
        InputStream is = conn.getInputStream();
        byte[] buf = new byte[4096];
        int status = 0;
        while ((status = is.read(buf, 0, 4096)) != -1)
            os.write(buf, 0, status);
        os.flush();
        os.close();
        is.close();
    }

    /**
     * Returns whether the header is not copied to the response.
     */
    private boolean skipHeader(String name) {
        boolean ret = false;
        if(name.equalsIgnoreCase("Server") || name.equalsIgnoreCase("Date")
                || name.equalsIgnoreCase("Transfer-Encoding"))
            ret = true;
        return ret;
    }

    private boolean isValidUrl(String src) {
        // Only the check uses the lowercased copy; processRequest still opens the URL as sent. A
        // string that does not parse is compared whole, so "tinyurl.com" alone passes here and
        // then fails in the URL constructor.
        src = src.toLowerCase(Locale.ENGLISH);
        String domain;
        try {
            domain = new URL(src).getHost();
        } catch (MalformedURLException e) {
            domain = src;
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "isValidUrl",
                    "EXCEPTION", e);
        }
        return  ALLOW_DOMAINS.equals(domain);
    }
}
