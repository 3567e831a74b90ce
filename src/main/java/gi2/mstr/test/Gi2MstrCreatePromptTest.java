/*
 * Creates an object prompt over one attribute and saves it in a prompts folder. The attribute is
 * fetched by path and wrapped in a one-element list, and CreatePromptAction.createObjectPrompt
 * receives the session, the names and descriptions, the target folder and that list.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.CreatePromptAction;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;

import java.util.LinkedList;
import java.util.List;

public class Gi2MstrCreatePromptTest {
  
  public static void main(String[] args) {
    
    MstrSession session = new MstrSession();

    try {      
      
      session.setProjectName("CX Insights Merged Objects");
      session.connect("mstr-host-d.example", 34955, "Administrator", "<password>");

      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
      WebFolder folder = (WebFolder)objSource.getObjectByPath("Public Objects\\Prompts", 8);
      String attrPath = "Schema Objects\\Attributes\\IVR\\User Disposition";
      // The lookup is by the full path string.
      WebObjectInfo attribute = objSource.getObjectByPath(attrPath, 12);
      
      List<WebObjectInfo> list = new LinkedList<WebObjectInfo>();
      list.add(attribute);
      // The same one-element list is passed in both list positions.
      CreatePromptAction.createObjectPrompt(session, "Disposition Type", "Test descr", "Test long descr", list, folder, list);
      
      session.disconnect(); 
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

}
