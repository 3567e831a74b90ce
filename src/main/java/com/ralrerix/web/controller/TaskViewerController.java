/*
 * Builds the per-request data for the task viewer or task admin page and returns the path of the
 * page to show. The request's invoker decides which page set, base URLs and task category are
 * used. Private task IDs are filtered out unless the processor is set to show them. Missing task
 * and envelope selections are filled into the request keys, and content type options are built.
 * All of this goes into a TaskProcessorAdminContext, stored as a request attribute for the page to
 * read. The TaskProcessor controller is looked up once in initializeApp and cached for getPage;
 * terminateApp clears it.
 */
package com.ralrerix.web.controller;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.blocks.ContentTypes;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.TaskFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TaskViewerController implements AppController {
   /**
    * One entry of a select list: the shown text, the submitted value, and whether it is
    * preselected.
    */
   public static class OptionInfo {
      private String text; //the display of the option
      private String value; //the value of the option.
      private boolean isDefault;
   
      
      public boolean isDefault() {
         return this.isDefault;
      }
      public void setDefault(boolean isDefault) {
         this.isDefault = isDefault;
      }
      public String getText() {
         return this.text;
      }
      public void setText(String text) {
         this.text = text;
      }
      public String getValue() {
         return this.value;
      }
      public void setValue(String value) {
         this.value = value;
      }
   }
   

   private static final String URL_PARAM_NAME_TASK_SELECT = "taskSelect";
   public static final String URL_PARAM_ADMIN_PAGE ="pg";
   public static final String REQ_ATTR_TASK_ADMIN_CONTEXT = "com.ralrerix.web.tasks.AdminContext";
   /**
    * Stays null unless the servletDeploymentName init parameter is set; getBaseURL returns it
    * unchanged.
    */
   private String baseURL;
   private TaskProcessorController taskProcInst = null;

   public void initializeApp(ContainerServices cs) {
      ObjectRegistry.getInstance().bind("com.ralrerix.web.controller.AppController.TaskViewer",
            this);

      initializeTaskProcInst(cs);

      if (cs.getInitParameter("servletDeploymentName") != null) {
         this.baseURL = cs.getInitParameter("servletDeploymentName");
      }
   }
   
   private void initializeTaskProcInst(ContainerServices cs) {
      taskProcInst = (TaskProcessorController) ObjectRegistry.getInstance().lookup("com.ralrerix.web.controller.AppController.TaskProcessor");
   }

   /**
    * Always accepts the request without doing any work; the real work happens in getPage.
    */
   public boolean processRequest(RequestState rs) {
      return true;
   }

   /**
    * An unknown name, such as a mistyped pg value, falls back to the default page's path instead
    * of failing.
    */
   private String getPagePath(TaskProcessorController.InterfacePages pages, String name){
      if(pages.hasPage(name))
         return pages.getPage(name).getPath();
      else
         return pages.getDefaultPage().getPath();
   }
   
   /**
    * Builds the task admin context for the request, stores it as a request
    * attribute and returns the path of the page to display.
    */
   public String getPage(RequestState req) {
      ContainerServices cs = req.getContainerServices();
      // The cast holds because newRequestState creates TaskProcessorRequestState objects.
      TaskProcessorRequestState state = (TaskProcessorRequestState) req;
      // Retrieve parameter setting
      String currentPage = state.getRequestKeys().getValue(URL_PARAM_ADMIN_PAGE);
      
      String baseURL=null, execBaseURL=null;
      TaskProcessorController.InterfacePages taskPages = null;
      TaskFactory.TaskCategory taskCategory = null;
      //Get the task interface pages
      if(state.getTaskInvoker() == TaskProcessor.TaskInvoker.USER){
         taskPages = taskProcInst.getViewerPages();
         baseURL = this.getBaseURL(cs);
         execBaseURL = taskProcInst.getBaseURL(cs);
         taskCategory = TaskFactory.TaskCategory.USER;
      }else{
         taskPages = taskProcInst.getAdminPages();
         execBaseURL = baseURL = ((TaskAdminController)ObjectRegistry.getInstance().lookup("com.ralrerix.web.controller.AppController.TaskAdmin")).getBaseURL(cs);
         taskCategory = TaskFactory.TaskCategory.ALL;
      }

      // A missing or empty pg value selects the page set's default page.
      if(currentPage == null || currentPage.equals(""))
         currentPage = taskPages.getDefaultPageName();
      TaskProcessorAdminContext adminContext = new TaskProcessorAdminContext();
      adminContext.setContainerServices(cs);
      adminContext.setTaskInvoker(state.getTaskInvoker());
      adminContext.setRequestKeys(state.getRequestKeys());
      TaskFactory taskFactory = taskProcInst.getTaskFactory();
      adminContext.setTaskFactory(taskFactory);

      String selectedTaskID = state.getRequestKeys().getValue(URL_PARAM_NAME_TASK_SELECT);
      
      //Remove all the private task ids from the interface display.
      List taskIDs = taskFactory.getRegisteredTaskIDList(taskCategory);
      Set privateTaskIDs = taskProcInst.getPrivateTaskIDs();
      
      List optionsTaskIDs = null;
      // When hiding, an ID is dropped if it is in the processor's private set or in the factory's
      // PRIVATE category. For example, registered [a, b, c] with a in the set and c in PRIVATE
      // leaves [b].
      if(taskProcInst.showPrivateTaskIDs()){
         optionsTaskIDs = taskIDs;
      }else{
         List privateTaskIDs2 = taskFactory.getRegisteredTaskIDList(TaskFactory.TaskCategory.PRIVATE);
         optionsTaskIDs = new ArrayList();
         for(Iterator it = taskIDs.iterator(); it.hasNext();){
            String taskID = (String)it.next();
            if(!privateTaskIDs.contains(taskID) && !privateTaskIDs2.contains(taskID))
               optionsTaskIDs.add(taskID);
         }
      }
      
      // Defaults the selection to the first visible task. If the filtered list is empty, get(0)
      // throws IndexOutOfBoundsException.
      if(selectedTaskID==null || selectedTaskID.equals(""))
         state.getRequestKeys().add(URL_PARAM_NAME_TASK_SELECT, (String)optionsTaskIDs.get(0));
      
      adminContext.setTaskIDsCollection(optionsTaskIDs);
      List envelopeNames = taskProcInst.getTaskEnvelopeNames(true);
      
      String envelopeID = state.getRequestKeys().getValue("taskEnv");
      // A missing taskEnv is written into the request keys as the default envelope ID, so later
      // readers of the keys see a value.
      if(envelopeID == null || envelopeID.equals(""))
         state.getRequestKeys().add("taskEnv", taskProcInst.getDefaultEnvelopeID());
      
      adminContext.setEnvelopeNameIterator(envelopeNames.iterator());
      
      // The first option is the "--" placeholder, followed by one option per registered content
      // type. Only an entry equal to the envelope's default content type, ignoring case, gets the
      // "[Default]" suffix.
      List contentNames = getTaskContentTypes(taskProcInst.getTaskEnvelope(state).getDefaultContentType(), "--", "[Default]");
      adminContext.setContentNameIterator(contentNames.iterator());
      

      adminContext.setCurrentPage(currentPage);
      adminContext.setInterfacePages(taskPages);
      adminContext.setInterfaceBaseURL(baseURL);
      adminContext.setExecutorBaseURL(execBaseURL);
      adminContext.setApplicationPath(cs.getApplicationPath());
      
      cs.setRequestAttribute(REQ_ATTR_TASK_ADMIN_CONTEXT, adminContext);
      
      return getPagePath(taskPages, currentPage);      
   }
   
   private List<OptionInfo> getTaskContentTypes(String defaultContentType, String cntntTypeDefVal, String cntntTypeDefText){
      List<OptionInfo> retVal = new ArrayList();
      retVal.add(constructContentTypeOptionInfo(defaultContentType, cntntTypeDefVal, cntntTypeDefText));
      
      Iterator it = ContentTypes.getInstance().getContentTypeKeys();
      String contentType = null;
      while(it.hasNext()){
         contentType = (String)it.next();
         retVal.add(constructContentTypeOptionInfo(defaultContentType, contentType, cntntTypeDefText));
      }      
      
      return retVal;
   }
   private OptionInfo constructContentTypeOptionInfo(String defaultContentType, String contentType, String strSuffix){
      OptionInfo retVal = new OptionInfo();
      // The placeholder submits an empty value, while its text stays "--".
      if(contentType.equals("--")){ //placeholder for the default content type
         retVal.setValue("");
      } else{
         retVal.setValue(contentType);
      }
      
      String displayText = contentType;
      // Example: with default "text/xml" and type "TEXT/XML", the text becomes "TEXT/XML
      // [Default]" and isDefault is true. A null default marks nothing.
      if(defaultContentType!=null && defaultContentType.equalsIgnoreCase(contentType))
      {
         if(strSuffix!=null)
            displayText += " "+strSuffix;
         retVal.setDefault(true);
      }
      
      retVal.setText(displayText);      
      return retVal;
   }

   public void errorAfterRedirect(RequestState rs, Exception e) {
   }

   public String getBaseURL(ContainerServices cs) {
      return baseURL;
   }

   /**
    * No external security is provided for this application.
    */
   public ExternalSecurity newExternalSecurity() {
      return null;
   }

   public RequestState newRequestState() {
      return new TaskProcessorRequestState();
   }

   public void terminateApp() {
      taskProcInst = null;
   }

}
