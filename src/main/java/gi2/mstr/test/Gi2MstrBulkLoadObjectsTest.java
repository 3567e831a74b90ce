/*
 * Connects to a server and creates a schema instance of the assigned project. It passes one
 * object, given as id,type, to GetObjectInBulkTask with the session and schema IDs, then destroys
 * the schema instance and disconnects.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.GetObjectInBulkTask;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.webapi.MSTRWebAPIException;

public class Gi2MstrBulkLoadObjectsTest {
    public static void main(String[] args) throws WebObjectsException, MSTRWebAPIException, TaskException {
        MstrSession session = new MstrSession();
        session.setProjectName("CX Insights");
        session.connect("mstr-server-2.example", 34952, "administrator", "");
        MstrSchemaInstance schema = session.getAssignedProject().createSchemaInstance();

        // "id,type" pair of the object to load
        StringBuilder objects = new StringBuilder();
        objects.append("710B582411E671DF06700080EFC511D9").append(',').append(53);
        GetObjectInBulkTask.applyGetObjectInBulk(session.getID(), schema.getID(), objects.toString());
        // Any exception before this point leaves main with the schema instance not destroyed.
        schema.destroy();
        session.disconnect();
    }

}
