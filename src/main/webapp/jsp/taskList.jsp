<%--
  Task viewer page "list" (viewerPages/adminPages of taskProcessorController.xml): the tasks
  registered with the task processor, each with its description and a link to its form.
--%><%@ page import="com.ralrerix.web.controller.TaskViewerController,com.ralrerix.web.controller.TaskProcessorAdminContext,com.ralrerix.web.app.utils.HTMLHelper,java.util.Iterator,java.util.Map,java.util.TreeMap"
%><%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true"
%><%
    TaskProcessorAdminContext ctx = (TaskProcessorAdminContext) request.getAttribute(TaskViewerController.REQ_ATTR_TASK_ADMIN_CONTEXT);
    Map<String, String> tasks = new TreeMap<String, String>();
    for (Iterator<Map.Entry<String, String>> it = ctx.getTaskIdDescriptionsIterator(null); it.hasNext();) {
        Map.Entry<String, String> e = it.next();
        tasks.put(e.getKey(), e.getValue());
    }
%><html><head><title>Tasks</title></head><body>
<h1>Registered tasks</h1>
<ul><% for (Map.Entry<String, String> e : tasks.entrySet()) { String id = HTMLHelper.encode(e.getKey()); %>
<li><a href="<%= ctx.getInterfaceBaseURL() %>?pg=run&amp;taskSelect=<%= id %>"><%= id %></a> <%= e.getValue() == null ? "" : HTMLHelper.encode(e.getValue()) %></li><% } %>
</ul></body></html>
