/*
 * Deletes every object returned by a project-wide search for one object type. findAllAttributes
 * runs the search synchronously and copies the results into a list; main then deletes the entries
 * one by one through the same object source, printing progress. A failed deletion is printed and
 * the loop moves on to the next object.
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

public class Gi2MstrDropAllAttributesTest {
  
  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    
    try {
      
      session.setProjectName("jdoe2");
      session.connect(
        "mstr-host-c.example",
        34952,
        "Administrator",
        ""
      );
      
      
      WebIServerSession serverSession = session.getWrapped();
      WebObjectsFactory woFact = serverSession.getFactory();
      WebObjectSource wos = woFact.getObjectSource();
      
      // The results are copied into a list first, so the loop works from that snapshot and not
      // from the live search folder.
      List<WebObjectInfo> attributes = findAllAttributes(wos);
      int size = attributes.size();
      // For example, with 3 results the loop prints "Deleting 1 of 3" through "Deleting 3 of 3".
      for (int i = 0; i<size; i++) {
        WebObjectInfo attribute = attributes.get(i);
        System.out.println("Deleting " + (i+1) + " of " + size);
        // Each deletion has its own try, so one failure does not stop the remaining deletions.
        try {
          wos.deleteObject(attribute);
        } catch (WebObjectsException e) {
          e.printStackTrace();
        }
      }
      
      session.disconnect(); 
    } catch (Throwable e) {
      e.printStackTrace();
    }
    
  }

  /**
   * setAsync(false) makes submit return only after the search has run, so getResults can be read
   * at once. Every result is copied unfiltered; an empty search returns an empty list.
   */
  private static List<WebObjectInfo> findAllAttributes(WebObjectSource wos) throws WebObjectsException {
    List<WebObjectInfo> result = new ArrayList<WebObjectInfo>();
    WebSearch search = wos.getNewSearchObject();
    search.setSearchFlags(0);
    search.setAsync(false);
    search.types().add(12);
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
