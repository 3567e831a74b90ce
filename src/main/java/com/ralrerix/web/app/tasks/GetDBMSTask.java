/*
 * Finds every DBMS object in the metadata with a synchronous search, keeps the ones the session
 * user may execute, and writes them as XML. Four optional request parameters carry include and
 * exclude lists for database type and version, and GetDBInstancesTask both parses these lists and
 * decides whether a value matches them. Each object's type and version are read from its VLDB
 * Report property set, and an object is written only when both values pass their filters. The XML
 * is appended to the output only after every object has been processed, so a failure part-way
 * writes nothing.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebDBMS;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.tasks.GetDBInstancesTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.ArrayList;

/**
 * This task searches for all the DBMS objects available in the MD and returns an XML containing information about them
 *
 */
public class GetDBMSTask extends AbstractAppTask {
  
  //constants for extract information from db role property sets
  private static final String VLDB_REPORT = "VLDB Report";
  /**
   * The values of these properties are parsed with Integer.parseInt, so they must hold decimal
   * integers.
   */
  private static final String DB_ROLE_DB_VERSION = "DBRole DB Version";
  private static final String DB_ROLE_DB_TYPE = "DBRole DB Type";
  
  //parameter name
  private static final String PARAM_TYPE_FILTER = "typeFilter";
  private static final String PARAM_VERSION_FILTER = "versionFilter";
  private static final String PARAM_TYPE_EXCLUDE_FILTER = "typeExcludeFilter";
  private static final String PARAM_VERSION_EXCLUDE_FILTER = "versionExcludeFilter";
  
  //parameter
  private TaskParameterMetadata typeFilterParam;
  private TaskParameterMetadata versionFilterParam;
  private TaskParameterMetadata typeExcludeFilterParam;
  private TaskParameterMetadata versionExcludeFilterParam;
  
  public GetDBMSTask() {
    super("This task searches for all the DBMS objects available in the MD and returns an XML containing information " +
                "about them");
    //a session state parameter
    addSessionStateParam(false, null);
    
    //optional parameters
    typeFilterParam = addParameterMetadata(PARAM_TYPE_FILTER, 
        "limit the returned dbroles to the ones with db types contained in the array, if the array is empty, all are returned",
        false, "");
    // Like the type filter, this filter and the two exclude filters are optional and default to
    // the empty string.
    versionFilterParam = addParameterMetadata(PARAM_VERSION_FILTER, 
        "limit the returned dbroles to the ones with db versions contained in the array, if the array is empty, all are returned",
        false, "");
    typeExcludeFilterParam = addParameterMetadata(PARAM_TYPE_EXCLUDE_FILTER, 
        "exclude the db types contained in the array",
        false, "");
    versionExcludeFilterParam = addParameterMetadata(PARAM_VERSION_EXCLUDE_FILTER, 
        "exclude the db versions contained in the array",
        false, "");
  }

  @Override
  public void processRequest(TaskRequestContext ctx, MarkupOutput out) throws TaskException {
    AppTaskRequestContext context = (AppTaskRequestContext) ctx;
    // The name "sessionState" matches the session state parameter registered in the constructor.
    WebIServerSession wiSession = context.getWebIServerSession("sessionState", null);
    
    //get session's object source
    WebObjectsFactory factory = wiSession.getFactory();
    WebObjectSource objectSource = factory.getObjectSource();
    WebSearch search = objectSource.getNewSearchObject();
    
    //set parameters for DBMS objects in the system
    search.types().add(new Integer(57)); //DBMS object type
    search.setDomain(3);
    // Async mode is turned off, and submit below is followed directly by getResults with no wait
    // or poll.
    search.setAsync(false);
    
    WebFolder results = null;
    try {
      search.setFlags(0x6001); //flag fetch access information
      search.submit(); //execute the search on metadata
      results = search.getResults();
    } catch (WebObjectsException e) {
      // A failed search ends the task before any output is written.
      throw new TaskException(e);
    }
    
    //Filter off the objects only with Execute permission
    ArrayList<WebDBMS> dbRoles = new ArrayList<WebDBMS>();
    // An object passes only when every bit of the mask is granted: granted 0x0005 gives 0x0005 &
    // 0x0004 = 0x0004, so it passes, while granted 0x0003 gives 0, so it is dropped.
    int requiredAccessRights = 0x0004; //execute

    for (int i = 0; i < results.size(); i++) {
      // The cast relies on the search being limited to the DBMS type set above.
      WebDBMS dbRole = (WebDBMS) results.get(i);
      if ((dbRole.getAccessGranted() & requiredAccessRights) == requiredAccessRights) {
        dbRoles.add(dbRole);
      }
    }
    
    //parse filtering parameters
    RequestKeys rk = ctx.getRequestKeys();
    String typeFilter = typeFilterParam.getValue(rk);
    String versionFilter = versionFilterParam.getValue(rk);
    String typeExcludeFilter = typeExcludeFilterParam.getValue(rk);
    String versionExcludeFilter = versionExcludeFilterParam.getValue(rk);
    
    //parse the filter strings into integer arrays
    GetDBInstancesTask task = new GetDBInstancesTask();
    // This one GetDBInstancesTask instance serves only for its parsing helper here and its
    // matching helper in the loop below.
    int[] typeFilterArray = task.processFilters(typeFilter);
    int[] versionFilterArray = task.processFilters(versionFilter);
    int[] typeExcludeFilterArray = task.processFilters(typeExcludeFilter);
    int[] versionExcludeFilterArray = task.processFilters(versionExcludeFilter);
    
    //build xml
    XMLBuilder xmlBuilder = new XMLBuilder();
    xmlBuilder.addChild("dbmss");
    // cn counts the roles that passed the execute check before type and version filtering, so with
    // five executable roles of which two match, cn is 5 while only two dbms children follow.
    xmlBuilder.addAttribute("cn", dbRoles.size());

    for (WebDBMS dbRole : dbRoles) {
      try {
        //get the props set of each DB role
        WebPropertySet ps = dbRole.getPropertySets().getItemByName(VLDB_REPORT);
        int dbType = Integer.parseInt(ps.getItemByName(DB_ROLE_DB_TYPE).getValue());
        int dbVersion = Integer.parseInt(ps.getItemByName(DB_ROLE_DB_VERSION).getValue());
        // A role is written only when both its type and its version pass, and each check gets the
        // include list and the exclude list for that value.
        if (task.checkInFilter(dbType, typeFilterArray, typeExcludeFilterArray)
            && task.checkInFilter(dbVersion, versionFilterArray, versionExcludeFilterArray)) {
          xmlBuilder.addChild("dbms");
          xmlBuilder.addAttribute("n", dbRole.getName());
          xmlBuilder.addAttribute("did", dbRole.getID());
          xmlBuilder.addAttribute("db_type", dbType);
          xmlBuilder.addAttribute("db_ver", dbVersion);
          xmlBuilder.closeElement();
        }
      } catch (WebObjectsException e) {
        // A property lookup failure on any role ends the whole task, and since the XML is appended
        // only at the end, no partial list is output.
        throw new TaskException(e);
      }
    }
    
    // Closes the dbmss root, because each dbms child was already closed inside the loop.
    xmlBuilder.closeAll();
    out.append(xmlBuilder.toString());
  }

}
