/*
 * Lists every object that the project search finds under type code 12, loads each one as a
 * WebAttribute, and prints its name, its ID and each of its forms with the form's data type and
 * form type. main opens the session, walks the list that findAllAttributes returns, and
 * disconnects after all printing is done. Any Throwable along the way is caught and its stack
 * trace printed. findAllAttributes also asks each attribute's dimension attribute for its children
 * and parents, and carries on for attributes that do not support that lookup.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebDimensionAttribute;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSearch;

import java.util.ArrayList;
import java.util.List;

public class Gi2MstrDumpAllAttributesTest {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    try {
      session.setProjectName("Daldario Interactive Insights 15092016");
      session.connect("mstr-linux.example", 34952, "Administrator", "");
      WebIServerSession serverSession = session.getWrapped();
      WebObjectsFactory woFact = serverSession.getFactory();
      WebObjectSource wos = woFact.getObjectSource();
      // The list holds the objects returned by getObject, in the order the search returned them,
      // so the prints below follow that order.
      List<WebAttribute> attributes = findAllAttributes(wos);
      int size = attributes.size();
      for (int i = 0; i < size; i++) {
        WebAttribute attribute = attributes.get(i);
        WebAttributeForms forms = attribute.getForms();
        System.out.println("Attribute:");
        System.out.println("  name = '" + attribute.getName() + "'");
        System.out.println("  id = '" + attribute.getID() + "'");
        System.out.println("  forms:");
        System.out.println("  [");
        // All forms of one attribute are printed inside a single bracket pair, four lines per
        // form, with no separator between forms.
        for (int f = 0; f < forms.size(); f++) {
          WebAttributeForm form = forms.get(f);
          System.out.println("    name = '" + form.getName() + "'");
          System.out.println("    id = '" + form.getID() + "'");
          System.out.println("    FormDataType = '" + form.getBaseAttributeFormDataType() + "'");
          System.out.println("    FormType = '" + form.getBaseAttributeFormType() + "'");
        }
        System.out.println("  ]");
      }
      session.disconnect();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private static List<WebAttribute> findAllAttributes(WebObjectSource wos) throws WebObjectsException {
    List<WebAttribute> result = new ArrayList<>();
    // A fresh search is built on each call with flags 0, async off, the single type code 12 and
    // domain code 2; the same type code is passed to getObject below.
    WebSearch search = wos.getNewSearchObject();
    search.setSearchFlags(0);
    // With async off, getResults is read right after submit with no polling or waiting.
    search.setAsync(false);
    search.types().add(12);
    search.setDomain(2);
    search.submit();
    // Only the ID of each search entry is used, to fetch the object again through getObject.
    WebFolder results = search.getResults();
    int size = results.size();
    for (int i = 0; i < size; i++) {
      WebObjectInfo obj = results.get(i);
      String id = obj.getID();
      
      // The object fetched by ID with type 12 is cast to WebAttribute; an object of any other
      // class throws ClassCastException, which ends the search and lands in main's catch.
      WebAttribute candidat = (WebAttribute) wos
              .getObject(
                      id,
                      12, true);
      result.add(candidat);
      WebDimensionAttribute da = candidat.getDimensionAttribute();
      SimpleList parents = null;
      SimpleList children = null;
      // Both lookups share one try, so if getChildren throws, getParents is never called and both
      // variables stay null.
      try {
        children = da.getChildren();
        parents = da.getParents();
      } catch (UnsupportedOperationException e) {
        // not every attribute supports parent/child lookup
      }
      if (candidat.getName().equals("Group Key")) {
        int jjj = 0;
        jjj++;
      } else if (candidat.getName().equals("Group Combination Sess Key")) {
        int jjj = 0;
        jjj++;
      }
    }
    return result;
  }
}
