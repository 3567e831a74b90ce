<%--
  View of a task that failed (the failurePath of the task envelopes): the status code of the
  task, its error message and its task error code.
--%><%@ page import="com.ralrerix.web.controller.TaskProcessorController,com.ralrerix.web.controller.TaskProcessorResponseContext,com.ralrerix.utils.xml.XMLUtils"
%><%@ page contentType="text/xml; charset=UTF-8" trimDirectiveWhitespaces="true"
%><%
    TaskProcessorResponseContext ctx = (TaskProcessorResponseContext) request.getAttribute(TaskProcessorController.REQ_ATTR_TASK_RESPONSE_CONTEXT);
    response.setStatus(ctx.getStatusCode());
    String message = ctx.getErrorMessage() == null ? "" : ctx.getErrorMessage();
    String code = ctx.hasTaskErrorCode() ? String.valueOf(ctx.getTaskErrorCode()) : "";
%><taskResponse statusCode="<%= ctx.getStatusCode() %>" errorCode="<%= code %>"><%= XMLUtils.escapeString(message) %></taskResponse>
