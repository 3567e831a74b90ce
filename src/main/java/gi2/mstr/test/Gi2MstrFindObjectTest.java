/*
 * Finds an object for a fixed ID by calling getObject with every type code from 0 to 99,
 * swallowing each failure, and prints whatever object is left.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.io.IOException;

import org.jdom2.JDOMException;

public class Gi2MstrFindObjectTest {

  public static void main(String[] args) throws WebObjectsException, JDOMException, IOException {
    MstrSession session = new MstrSession();

    session.setProjectName("very_small_project");
    session.connect("mstr-win2.example", 34952, "Administrator", "");

    WebObjectsFactory woFact = session.getWrapped().getFactory();
    WebObjectSource wos = woFact.getObjectSource();

    WebObjectInfo obj = null;
    // try every object type until the id resolves
    for (int i = 0; i < 100; i++) {
      try {
        // obj is overwritten by every call that does not throw, so it ends up holding what the
        // last such call returned, or null if all 100 calls threw.
        obj = wos.getObject("FD107ADDE8A948AE80F794A288FA70F4", i, true);
      } catch (Exception ex) {
        // not an object of this type
      }
    }

    // Exceptions from connect or disconnect are not caught here and propagate out of main.
    System.out.println(obj);

    session.disconnect();
  }
}
