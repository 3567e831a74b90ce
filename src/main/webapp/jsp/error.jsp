<%--
  Template of the "error" page (pageConfig.xml): the error message of the page that
  GenericWebAppController forwards to when a request fails (the licence error among them).
--%><%@ page import="com.ralrerix.web.app.beans.PageComponent,com.ralrerix.utils.xml.XMLUtils"
%><%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true"
%><%
    PageComponent pg = (PageComponent) request.getAttribute("mstrPage");
    String message = (pg != null && pg.getErrorInfo() != null) ? pg.getErrorInfo().getErrorMessage() : "";
%><html><head><title>Error</title></head><body><p class="mstrError"><%= XMLUtils.escapeString(message) %></p></body></html>
