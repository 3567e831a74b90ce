<%--
  View of a task that succeeded (the successPath of the task envelopes): sends the task's
  output as it is.
--%><%@ page import="com.ralrerix.web.controller.TaskProcessorController,com.ralrerix.web.controller.TaskProcessorResponseContext,com.ralrerix.web.beans.MarkupOutput"
%><%@ page trimDirectiveWhitespaces="true"
%><%
    TaskProcessorResponseContext ctx = (TaskProcessorResponseContext) request.getAttribute(TaskProcessorController.REQ_ATTR_TASK_RESPONSE_CONTEXT);
    MarkupOutput content = ctx.getTaskOutput().getPrimaryContent(false);
    if (content != null) {
        if (content.getContentType() != null) {
            response.setContentType(content.getContentType());
        }
        content.send(out);
    }
%>
