package com.ralrerix.web.servlets;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Redirects document image requests to the images path of the web application.
 * 
 */
public class DocumentImageServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private String _imagesPath;

	private String _scheme;

	/**
	 * filename for error messages 
	 */
    private static final String CLASS_NAME = "com.ralrerix.web.servlets.DocumentImageServlet";

    /**
     * Reads the init parameters imagesPath and scheme.
     * 
     * @throws ServletException
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        // Both parameters are read once; later changes to the configuration need a restart.
        _imagesPath = getServletConfig().getInitParameter("imagesPath");
        _scheme =  getServletConfig().getInitParameter("scheme");
        if (_imagesPath == null) {
            // Relative default used when no imagesPath parameter is set.
            _imagesPath = "../../images";
        }
    }

    /**
	 * Redirects the request to the absolute URL of the requested image.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws
		ServletException, IOException {
		 if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASS_NAME, "doGet", "Property value", request);
		 }
		
		String requestURI = request.getRequestURI();

        //If there is a requestURI, this is an image and will be handled by the redirect code.
		if (requestURI != null) {
            response.sendRedirect(getRedirectPath(request, requestURI));
        }
	}
 
    private String getRedirectPath(HttpServletRequest request, String str) {
        
        final String imagesPathForDynamicImages = "/images/";
        
        final String imagesPathForSaveImages = "/savedimages/";
        
        // Example: server port 8080 gives ":8080"; the port is always included, even the default
        // one.
        String portNumber = ":" + request.getServerPort();
        String scheme = request.getScheme();
        // a configured scheme replaces the request's scheme and drops the port
        if(StringUtils.isNotEmpty(_scheme)){
            portNumber ="";
            scheme = _scheme;
        }
        String url=scheme+"://" + request.getServerName()+portNumber+request.getContextPath(); 
        // The match is case-insensitive, so "/Images/" is found as well.
        int pos = str.toLowerCase(Locale.ENGLISH).indexOf(imagesPathForDynamicImages);
        // A position of -1 makes the saved images path be tried instead.
        if(pos < 0){
            pos = str.toLowerCase(Locale.ENGLISH).indexOf(imagesPathForSaveImages);
        }
        // Example: "/ctx/images/a.png" keeps "/images/a.png" appended after the context path; a
        // path with neither (e.g. "/ctx/servlet/images") goes to the images folder itself.
        String suburl = pos < 0 ? imagesPathForDynamicImages : str.substring(pos);
        url+=suburl;
        // Removing CR and LF keeps the URL from breaking the Location header.
        url = Pattern.compile("\r|\n").matcher(url).replaceAll(""); // strip line breaks from the redirect URL
        return url;
    }
}
