/*
 * Deletes every object returned by a project-wide search for a single type code. The search helper
 * builds its own object source from the session, while main deletes through a second object source
 * obtained the same way. Errors from individual deletions are discarded without output, so the
 * loop always continues and prints progress for each object.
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

import java.util.ArrayList;
import java.util.List;

public class Gi2MstrDropAllMetricsTest {
  
  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    
    try {
      session.setProjectName("msmith");
      session.connect(
        "mstr-host-c.example",
        34952,
        "Administrator",
        ""
      );
      
      WebIServerSession serverSession = session.getWrapped();
      WebObjectsFactory woFact = serverSession.getFactory();
      WebObjectSource wos = woFact.getObjectSource();
      
      // The helper receives the session and not an object source, so it fetches the factory and
      // object source again itself.
      List<WebObjectInfo> attributes = findAllAttributes(session);
      int size = attributes.size();
      for (int i = 0; i<size; i++) {
        WebObjectInfo attribute = attributes.get(i);
        System.out.println("Deleting " + (i+1) + " of " + size);
        // The catch block is empty, so a failed deletion leaves no trace in the output, and the
        // progress count still advances.
        try {
          wos.deleteObject(attribute);
        } catch (WebObjectsException e) {}
      }
      
      session.disconnect(); 
      
    } catch (Throwable e) {
      e.printStackTrace();
    }
    
  }

  /**
   * Runs a blocking search for type code 4 in domain 2 and copies every result, in order, into a
   * new list. An empty search returns an empty list.
   */
  private static List<WebObjectInfo> findAllAttributes(MstrSession session) throws WebObjectsException {
    WebIServerSession serverSession = session.getWrapped();
    WebObjectsFactory woFact = serverSession.getFactory();
    WebObjectSource wos = woFact.getObjectSource();
    
    List<WebObjectInfo> result = new ArrayList<WebObjectInfo>();
    WebSearch search = wos.getNewSearchObject();
    search.setSearchFlags(0);
    search.setAsync(false);
    search.types().add(4);
    search.setDomain(2);
    search.submit();
    WebFolder results = search.getResults();
    int size = results.size();
    for (int i = 0; i<size; i++) {
      WebObjectInfo candidat = results.get(i);
      result.add(candidat);
    }
    
    return result;
  }

}
