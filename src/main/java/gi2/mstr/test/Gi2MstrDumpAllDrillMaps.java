/*
 * Searches the project for drill map objects, fetches each one again by its ID, and prints its
 * name and ID. main connects, takes the list from findAllAttributes, which collects drill maps
 * rather than attributes, prints each entry and disconnects. Any Throwable is caught and printed
 * instead.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchDomain;

import java.util.ArrayList;
import java.util.List;

public class Gi2MstrDumpAllDrillMaps {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    try {
      session.setProjectName("Daldario Interactive Insights");
      session.connect("mstr-linux.example", 34952, "Administrator", "");
      WebIServerSession serverSession = session.getWrapped();
      WebObjectsFactory woFact = serverSession.getFactory();
      WebObjectSource wos = woFact.getObjectSource();
      // Each entry is a drill map returned by getObject, and the list keeps the order of the
      // search results.
      List<WebObjectInfo> attributes = findAllAttributes(wos);
      int size = attributes.size();
      for (int i = 0; i < size; i++) {
        WebObjectInfo attribute = attributes.get(i);
        System.out.println("Drill Map:");
        System.out.println("  name = '" + attribute.getName() + "'");
        System.out.println("  id = '" + attribute.getID() + "'");
      }
      session.disconnect();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private static List<WebObjectInfo> findAllAttributes(WebObjectSource wos) throws WebObjectsException {
    List<WebObjectInfo> result = new ArrayList<>();
    WebSearch search = wos.getNewSearchObject();
    search.setSearchFlags(0);
    search.setAsync(false);
    // The search is limited to the drill map type and the project domain, with flags 0 and async
    // off, so getResults is read directly after submit.
    search.types().add(EnumDSSXMLObjectTypes.DssXmlTypeDrillMap);
    search.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainProject);
    search.submit();
    WebFolder results = search.getResults();
    int size = results.size();
    for (int i = 0; i < size; i++) {
      WebObjectInfo obj = results.get(i);
      String id = obj.getID();
      // Each search entry is fetched again by its ID with the drill map type and the flag true,
      // and the fetched object, not the search entry, is added to the result.
      WebObjectInfo candidat = wos
              .getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeDrillMap, true);
      result.add(candidat);
    }
    return result;
  }
  
}
