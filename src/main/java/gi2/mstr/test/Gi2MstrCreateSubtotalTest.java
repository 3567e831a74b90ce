/*
 * Creates a subtotal-style metric named "HHH" from a fixed expression string and stores it in a
 * folder found by path. CreateSubtotalAction.createMetric takes the session, the names, the folder
 * and the expression, and the session is disconnected afterwards.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.CreateSubtotalAction;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectSource;

public class Gi2MstrCreateSubtotalTest {
  
  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    
    try {

      session.setProjectName("CX Insights");
      
      session.connect(
        "mstr-host-c.example",
        34952,
        "Administrator",
        ""
      );
      
      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
      WebFolder folder = (WebFolder)objSource.getObjectByPath("Public Objects\\Metrics", 8);

      // The expression is passed through as text and is not parsed here.
      String expression = "Sum((x / Sum(x) {} )) {@ }";

      CreateSubtotalAction.createMetric(session, "HHH", "HHH descr", folder, expression);
      
      session.disconnect();
      
    } catch (Throwable e) {
      e.printStackTrace();
    }
    
  }
}
