/*
 * Connects, fetches one metric by a fixed object ID with the metric type, prints its name and
 * disconnects, and prints the stack trace of any failure.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class Gi2MstrDumpWebMetrics {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    try {
      session.setProjectName("demo");
      session.connect("mstr-win1.example", 34952, "Administrator", "");
      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
      WebObjectInfo metric = objSource.getObject("7284D1D64B5E23755E404CA8312D17B8", EnumDSSXMLObjectTypes.DssXmlTypeMetric, true);
      System.out.println("Name = " + metric.getName());
      
      session.disconnect();

    } catch (Throwable e) {
      e.printStackTrace();
    }

  }
}
