/*
 * Gathers the hosting container's request, response, session, cookie and application state behind
 * one interface that extends ContainerServicesContext. Overloads that also take a
 * ContainerServicesNamespace let callers name a namespace for session attributes, session strings
 * and cookies. Factory methods supply parameter builders and namespace encoders.
 * AbstractParameterBuilder.init takes an instance of this interface to get its encoder and, for
 * AbstractConfigurableContainerServices, to encrypt flagged parameters.
 */
package com.ralrerix.web.platform;

import com.ralrerix.web.beans.MarkupOutput;

import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Provides access to platform level services within the container.  This
 * includes request parameters, the session, generating output, etc.
 *
 */
public interface ContainerServices extends ContainerServicesContext
{

    /**
     * The names of the init parameters of this container's controller and the global ones.
     */
    public abstract Enumeration getInitParameterNames();

    /**
     * The parameter of the named controller, or the global one when the controller has none.
     */
    public abstract String getControllerParameter(String name, String controllerName);

    public abstract String getQueryString();

    public abstract String getRemoteAddress();

    public abstract String getHeaderValue(String s);

    /**
     * The result is a ContainerStringCollection, so one name can carry several values, each read
     * by index.
     */
    public abstract ContainerStringCollection getFormAndQueryStrings();

    public abstract ContainerStringCollection getCookieStrings();

    /**
     * The namespace's key and value, checked through useNamespace, decide whether it applies, and
     * a fresh namespace reports false.
     */
    public abstract ContainerStringCollection getCookieStrings(ContainerServicesNamespace containerservicesnamespace);

    public abstract ContainerStringCollection getSessionStrings();

    public abstract ContainerStringCollection getSessionStrings(ContainerServicesNamespace containerservicesnamespace);

    public abstract Object getRequestAttribute(String s);

    public abstract void setRequestAttribute(String s, Object obj);

    public abstract Object getSessionAttribute(String s);

    public abstract Object getSessionAttribute(String s, ContainerServicesNamespace containerservicesnamespace);

    public abstract void setSessionAttribute(String s, Object obj);

    public abstract void setSessionAttribute(String s, Object obj, ContainerServicesNamespace containerservicesnamespace);

    public abstract GenericCookie newCookie(String s, String s1);

    public abstract GenericCookie newCookie(String s, String s1, ContainerServicesNamespace containerservicesnamespace);

    public abstract GenericCookie getCookie(String s);

    public abstract GenericCookie getCookie(String s, ContainerServicesNamespace containerservicesnamespace);

    public abstract void addCookieToResponse(GenericCookie genericcookie);

    public abstract String getApplicationPath();

    public abstract PostedFile getPostedFile(String s);

    public abstract String getRequestServerName();

    public abstract String getSessionID();

    public abstract void sendBinaryContent(MarkupOutput markupoutput);

    public abstract void setContentType(String s);

    public abstract void setHeaderValue(String s, String s1);

    public abstract Object getApplicationAttribute(String s);

    public abstract void setApplicationAttribute(String s, Object obj);

    public abstract boolean sendError(int i);

    public abstract boolean sendError(int i, String s);

    public abstract int getCodePage();

    public abstract void setCodePage(int i);

    public abstract boolean isJavaURLSessionSupported();

    public abstract void setJavaURLSessionSupported(boolean flag);

    /**
     * A builder from here becomes encryption-aware only after it receives this service object
     * through init.
     */
    public abstract ParameterBuilder newURIParameterBuilder();

    public abstract ParameterBuilder newHiddenInputParameterBuilder();

    /**
     * AbstractParameterBuilder.init calls this once for each builder it initializes.
     */
    public abstract NamespaceEncoder newNamespaceEncoder();

    public abstract ContainerStringCollection getServerVariables();

    public abstract int getStatusCode();

    public abstract void setStatusCode(int i);

    public abstract OutputStream getOutputStream();

    public abstract boolean hasOutputStream();

    public abstract boolean isRequestSecure();

    public abstract boolean isSessionlessRequest();

    public abstract void invalidateHttpSession();

    public abstract String getMethod();

    public abstract int getSessionMaxIdleTime();

    public static final String SPNEGO_CREDENTIAL = "Credential";
}
