/*
 * Connects to a local server as Administrator on project gi2_demo, looks up a metrics folder by
 * path, and passes one metric formula string to ValidateFormulas.validate before disconnecting.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.ValidateFormulas;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectSource;

public class GI2MstrFormulaValidator {

    public static void main(String[] args) {
        MstrSession session = new MstrSession();
        try {
            session.setProjectName("gi2_demo");
            session.connect("localhost", 34952, "Administrator", "");
            WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
            System.out.println("done");
            
            // 8 is the folder object type
            WebFolder folder = (WebFolder)objSource.getObjectByPath("Public Objects\\Metrics\\Agent", 8);
            
            //Metric formula tree okay
            ValidateFormulas.validate(session, "Count<Distinct=True, UseLookupForAttributes=False>(HHH){~+}");
            
            // Reached only when nothing above throws; otherwise the Throwable is printed and the
            // session is left connected.
            session.disconnect();
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }
}
