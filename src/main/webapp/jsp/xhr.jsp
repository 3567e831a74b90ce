<%--
  View of a page asked for by an XMLHttpRequest, xhr=true (web.xml xhrJSP): GenericWebAppController
  forwards here instead of to the page's template, which this view includes.
--%><%@ page import="com.ralrerix.web.app.beans.PageComponent"
%><%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true"
%><%
    PageComponent pg = (PageComponent) request.getAttribute("mstrPage");
    if (pg != null && pg.getTemplateFileName() != null) {
%><jsp:include page="<%= pg.getTemplateFileName() %>"/><%
    }
%>
