/*
 * Creates a project by name through the session's project creator, then points the session at it
 * so the new project's ID can be read. It loads the project object by that ID and, when a
 * description was set, stores the description and saves the project. run returns the project's ID.
 */
package gi2.mstr.actions;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebProjectCreator;
import com.ralrerix.web.objects.WebProjectLookup;
import com.ralrerix.web.objects.WebProjectSource;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class GI2CreateProjectTask {
    private final WebIServerSession _session;
    private final String _projectName;
    private String _projectDescription;

    public GI2CreateProjectTask(WebIServerSession session, String projectName) {
        _session = session;
        _projectName = projectName;
    }

    public void setProjectDescription(String projectDescription) {
        _projectDescription = projectDescription;
    }

    public String run() throws WebObjectsException {
        WebObjectsFactory objFactory = _session.getFactory();
        WebProjectSource prjSource =  objFactory.getProjectSource();
        WebProjectCreator prjCreator = prjSource.getProjectCreator();
        prjCreator.setName(_projectName);
        prjCreator.createProject();
        // The session is switched to the new name before the lookup, and its project ID is read
        // only after getProject has run.
        _session.setProjectName(_projectName);
        WebProjectLookup prjLookup = WebProjectLookup.getInstance();
        prjLookup.getProject(_session);
        String prjId = _session.getProjectID();
        
        WebObjectSource objSource = objFactory.getObjectSource();
        WebProject project = (WebProject)objSource.getObject(prjId, EnumDSSXMLObjectTypes.DssXmlTypeProject, 0, true);
        // Without a description the project is not saved again, and run still returns its ID.
        if (_projectDescription != null) {
            project.setDescription(_projectDescription);
            objSource.save(project);
        }
        
        return project.getID();
    }
}
