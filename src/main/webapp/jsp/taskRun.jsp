<%--
  Task viewer page "run": a form with the parameters of the chosen task (taskSelect) that sends
  it to the task processor (the executor's URL), which answers with the task's output. Each
  input starts with the parameter's default value. A task that can't be made (not registered)
  shows the factory's error instead.
--%><%@ page import="com.ralrerix.web.controller.TaskViewerController,com.ralrerix.web.controller.TaskProcessorAdminContext,com.ralrerix.web.app.utils.HTMLHelper,com.ralrerix.web.tasks.Task,com.ralrerix.web.tasks.TaskException,com.ralrerix.web.tasks.TaskMetadata,com.ralrerix.web.tasks.TaskParameterMetadata"
%><%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true"
%><%
    TaskProcessorAdminContext ctx = (TaskProcessorAdminContext) request.getAttribute(TaskViewerController.REQ_ATTR_TASK_ADMIN_CONTEXT);
    String taskId = ctx.getRequestKeys().getValue("taskSelect");
    Task task;
    try {
        task = ctx.getTaskFactory().newTask(taskId);
    } catch (TaskException e) {
%><html><head><title><%= HTMLHelper.encode(taskId) %></title></head><body>
<h1><%= HTMLHelper.encode(taskId) %></h1>
<p class="error"><%= HTMLHelper.encode(String.valueOf(e.getMessage())) %></p>
</body></html><%
        return;
    }
    task.init(ctx.getContainerServices());
    TaskMetadata meta = task.getMetadata();
%><html><head><title><%= HTMLHelper.encode(taskId) %></title></head><body>
<h1><%= HTMLHelper.encode(taskId) %></h1>
<p><%= meta.getDescription() == null ? "" : HTMLHelper.encode(meta.getDescription()) %></p>
<form method="get" action="<%= ctx.getExecutorBaseURL() %>">
<input type="hidden" name="taskId" value="<%= HTMLHelper.encode(taskId) %>"/>
<table><% for (int i = 0; i < meta.getParameterCount(); i++) { TaskParameterMetadata p = meta.getParameterMetadata(i); String name = HTMLHelper.encode(p.getName()); Object value = p.getDefaultValueObject(); %>
<tr><td><label for="<%= name %>"><%= name %><%= p.isRequired() ? " *" : "" %></label></td><td><input name="<%= name %>" id="<%= name %>" value="<%= value == null ? "" : HTMLHelper.encode(value.toString()) %>"/></td><td><%= p.getDescription() == null ? "" : HTMLHelper.encode(p.getDescription()) %></td></tr><% } %>
</table>
<input type="submit" value="Run"/>
</form></body></html>
