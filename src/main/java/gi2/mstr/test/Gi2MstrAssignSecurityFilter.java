/*
 * Gives a user group a security filter for one project. It connects, finds the group by name with
 * a search, loads the filter by its path, puts the project-to-filter entry into the group's
 * security filters and saves the group. The change is written to the server by wos.save.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebUserGroup;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchDomain;

public class Gi2MstrAssignSecurityFilter {

    public static void main(String[] args) throws WebObjectsException {
        MstrSession session = new MstrSession();
        session.setProjectName("sandbox_project_a");
        session.connect("mstr-server-1.example", 34952, "Administrator", "");
        WebObjectsFactory woFact = session.getWrapped().getFactory();
        WebObjectSource wos = woFact.getObjectSource();
        wos.setFlags(127);
        // findUserGroup returns null when no group matches, and getSecurityFilters below then
        // throws NullPointerException.
        WebUserGroup userGroup = findUserGroup(wos, "CX Insights custom access restrictions");
        WebMDSecurityFilter securityFilter = findSecurityFilter(wos, "Project Objects\\MD Security Filters\\Static access restriction");
        WebProject project = session.getAssignedProject().getWrapped();
        userGroup.getSecurityFilters().put(project, securityFilter);
        wos.save(userGroup);
        session.disconnect();
    }

    /**
     * Runs a synchronous search of the configuration domain for objects of the user type, so
     * results can be read right after submit. It keeps the first result with the user group
     * subtype whose name matches ignoring case: for two groups named Sales and sales, the earlier
     * one in the results is returned.
     */
    private static WebUserGroup findUserGroup(WebObjectSource wos, String name) throws WebObjectsException {
        WebSearch search = wos.getNewSearchObject();
        search.setSearchFlags(0);
        search.setAsync(false);
        search.types().add(EnumDSSXMLObjectTypes.DssXmlTypeUser);
        search.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainConfiguration);
        search.submit();
        WebFolder results = search.getResults();
        int size = results.size();
        WebUserGroup result = null;
        for (int i=0; i<size;i++) {
            WebObjectInfo candidat = results.get(i);
            if (candidat.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup &&
                candidat.getName().equalsIgnoreCase(name)) {
                result = (WebUserGroup)candidat;
                break;
            }
        }
        return result;
    }
    
    private static WebMDSecurityFilter findSecurityFilter(WebObjectSource wos, String path) throws WebObjectsException {
        // Loads the object at that path with the MD security filter type and casts it; a different
        // kind of object there would fail the cast.
        WebMDSecurityFilter securityFilter = (WebMDSecurityFilter)wos.getObjectByPath(path, EnumDSSXMLObjectTypes.DssXmlTypeMDSecurityFilter);
        return securityFilter;
    }
    
}
