package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IDSSXMLScheduleServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Scheduled administration task, either read from schedule server XML through handle or built
 * locally and sent with save or delete. Both save and delete read the trigger's ID, so the trigger
 * must be set first.
 */
class WebScheduledMaintenanceImpl implements WebScheduledMaintenance {
    private String DSSID; //DSS ID
    private String name;  //Name
    private String userID; //Created by user ID
    private String userName; //Created by user full name
    private WebProject project; // project
    private WebScheduleTrigger trigger;  //trigger
    private String eventName;
    private int triggerType = 1; //trigger type(time,event,none)
    private String requestID;   //request
    private String requestName;   //request
    private int commandID;  //command id
    List<ScheduledMaintenanceParameter> paramList;
    private boolean isMobile = false; //mobile
    private String nextUpdate;
    private WebObjectsFactory factory;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebScheduledMaintenanceImpl";
    
    /**
     * Stamps the task with the current session user. A failure to read the user is logged and
     * rethrown unchecked, so construction fails. handle later replaces both values with those from
     * the XML.
     */
    WebScheduledMaintenanceImpl(WebObjectsFactory factory) {
        init();
        this.factory = factory;
        try {
            this.userID = this.factory.getIServerSession().getUserInfo().getID();
            this.userName = this.factory.getIServerSession().getUserInfo().getName();
        } catch (WebObjectsException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "", "EXCEPTION", e);
            throw new WebObjectsRuntimeException(e);
        }
    }
    
    WebScheduledMaintenanceImpl(WebObjectsFactory factory,
                                WebScheduleTrigger trigger,
                                WebProject project,
                                int commandId, 
                                ArrayList<ScheduledMaintenanceParameter> paramList) {
        // init must run before the assignments below, since it sets project and trigger back to
        // null.
        init();
        
        this.factory = factory;
        this.trigger = trigger;
        this.project = project;
        // The caller's list is kept, not copied, so later changes to it are sent by save and
        // delete.
        this.paramList = paramList;
        this.commandID = commandId;
        try {
            this.userID = this.factory.getIServerSession().getUserInfo().getID();
            this.userName = this.factory.getIServerSession().getUserInfo().getName();
        } catch (WebObjectsException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "", "EXCEPTION", e);
            throw new WebObjectsRuntimeException(e);
        }
    }
    
    /**
     * Resets only these fields; user, request, event, parameter list and trigger type keep their
     * values. Calling it on a built object leaves the trigger null.
     */
    void init() {
        DSSID = null; //DSS ID
        name = null;  //Name
        project = null;
        trigger = null;
        isMobile = false; //mobile
        commandID = 0;
        nextUpdate = null;
    }

    /**
     * Gets DSS ID
     * @return String
     */
    public String getID() {
        return DSSID;
    }
    
    /**
     * Sets the DSS ID of the scheduled object.
     * @param id the DSS ID of the scheduled object
     */
    public void setID(String id){
        DSSID = id;
    }
    
    /**
     * Gets the name of the scheduled object.
     * @return the name of the scheduled object.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the scheduled object.
     * @param name the name of the scheduled object
     */
    public void setName(String name){
        this.name = name;
    }
    
    /**
     * Needs a trigger. On an object built with the factory-only constructor and not yet parsed,
     * this throws NullPointerException.
     */
    public String getScheduleName(){
        return trigger.getName();
    }
    
    public int getScheduleType(){
        return triggerType;
    }
    
    public String getRequestID(){
        return requestID;
    }
    
    /**
     * This returns the name of a report or document.
     * @return The name of a report or document.
     */
    public String getRequestName(){
        return requestName;
    }
    
    /**
     * Gets the ID of the user who created the object.
     * @return the ID of the user who created the object.
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userid) {
        this.userID = userid;
    }
    
    /**
     * Gets the full name of the user who created the object.
     * @return the full name of the user who created the object.
     */
    public String getUserName(){
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * This returns WebScheduleTrigger object associated with this scheduled update.
     * @return The WebScheduleTrigger object associated with this scheduled update.
     */
    public WebScheduleTrigger getWebScheduleTrigger(){
        return trigger;
    }
    
    /**
     * This returns WebProject object associated with this scheduled task.
     * @return The WebProject object associated with this scheduled task.
     */
    public WebProject getProject(){
        return project;
    }
    
    /**
     * This is to set the time the object is scheduled to run next.
     */
    public void setNextUpdate(String nextUpdate){
        this.nextUpdate = nextUpdate;
    }
    
    /**
     * This returns the next time the object is scheduled to run.
     * @return The next time the object is scheduled to run.
     */
    public String getNextUpdate(){
        return nextUpdate;
    }
    
    /**
     * Specifies if the WebScheduledMaintenance object is mobile and can be sent as an alert.
     * @return A boolean value specifying whether mobile is enabled.
     */
    public boolean isMobile(){
        return isMobile;
    }

    public void setIsMobile(boolean b) {
        isMobile = b;
    }
    
    public List<ScheduledMaintenanceParameter> getParameterList(){
        return paramList;
    }
    
    /**
     * Replaces any existing list with an empty one. size is only the initial capacity, and a
     * negative size throws IllegalArgumentException.
     */
    public void setParameterList(int size){
        paramList = new ArrayList<ScheduledMaintenanceParameter>(size);
    }
    
    public String getProjectName(){
        return (project != null) ? project.getName() : null;
    }
    
    public String getEventName(){
        return eventName;
    }
    
    /**
     * Fills every field from the attributes of one scm element, overwriting the user set by the
     * constructor. Missing string attributes become null. Project and trigger are new objects
     * holding only an ID and a name. The parameter list is left alone, because parameters arrive
     * as child elements.
     */
    void handle(SAXSupport parser, String localName, Attributes attr) throws SAXException{
        this.commandID = SAXSupport.getIntAttribute("scm", attr, "cmd_id");
        this.DSSID = SAXSupport.getStrAttribute(attr, "id", null);
        this.name = SAXSupport.getStrAttribute(attr, "n", null);
        this.userID = SAXSupport.getStrAttribute(attr, "user_id", null);
        this.userName = SAXSupport.getStrAttribute(attr, "un", null);
        this.project = new WebProjectImpl(this.factory, SAXSupport.getStrAttribute(attr, "pgd", null));
        ((WebProjectImpl)this.project).setNameInternally(SAXSupport.getStrAttribute(attr, "pn", null));
        this.requestID = SAXSupport.getStrAttribute(attr, "req_id", null);
        this.requestName = SAXSupport.getStrAttribute(attr, "req_name", null);
        this.isMobile = SAXSupport.getBoolAttribute(attr, "is_mobile", false);
        this.trigger = new WebScheduleTriggerImpl(this.factory, SAXSupport.getStrAttribute(attr, "trigger_id", null));
        ((WebScheduleTriggerImpl)this.trigger).setNameInternally(SAXSupport.getStrAttribute(attr, "trigger_name", null));
        this.triggerType = SAXSupport.getIntAttribute("tt", attr, "tt");
        this.eventName = SAXSupport.getStrAttribute(attr, "event_name", null);
    }
    
    /**
     * Builds only the parameters element. With two parameters the result is a parameters element
     * with cn 2 and one parameter child per entry, each holding para_tp and v. A null list adds no
     * parameters element.
     */
    private String getTimeAndPara(){
        XMLBuilder builder = new XMLBuilder();
        if(paramList != null){
            builder.addChild("parameters");
            builder.addAttribute("cn", paramList.size());
            for(ScheduledMaintenanceParameter parameter:paramList){
                builder.addChildTo("parameters", "parameter");
                builder.addAttribute("para_tp", parameter.getType());
                builder.addAttribute("v", parameter.getValue());
                builder.closeElement();
            }
            builder.closeElement();
        }
        return builder.toString();
    }
    
    /**
     * Sends user, project, trigger ID, command, mobile flag and parameters; the task's own ID and
     * name are not sent. Schedule server failures are wrapped in WebObjectsException.
     */
    public void save() throws WebObjectsException {
        IDSSXMLScheduleServer server = WebUtils.getScheduleServer();
        try {
            server.saveScheduledMaintenance(factory.getIServerSession().getSessionID(),
                                            this.getUserID(),
                                            this.getUserName(),
                                            this.getProject(),
                                            this.getWebScheduleTrigger().getID(),
                                            this.commandID,
                                            this.isMobile(),
                                            this.getTimeAndPara());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        } 
    }
    
    /**
     * Unlike save, this also sends the task's ID and name.
     */
    public void delete() throws WebObjectsException {
        IDSSXMLScheduleServer server = WebUtils.getScheduleServer();
        try {
            server.deleteScheduledMaintenance(factory.getIServerSession().getSessionID(),
                                              this.getID(),
                                              this.getName(),
                                            this.getUserID(),
                                            this.getUserName(),
                                            this.getProject(),
                                            this.getWebScheduleTrigger().getID(),
                                            this.commandID,
                                            this.isMobile(),
                                            this.getTimeAndPara());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        } 
    }
}
