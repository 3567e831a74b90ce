/*
 * Creates and saves a new metric whose formula divides the Min of one fact by the Min of another.
 * The underlying parsed metric is first marked new and given a name, description and base settings
 * by prepareMetric; the wrapper then receives the formula and join settings before saveNew writes
 * it into the folder looked up by path.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrMetric;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebParsedMetric;

public class Gi2MstrCreateMetric {
  
  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    
    try {

      session.setProjectName("jdoe");
      
      session.connect(
        "mstr-host-c.example",
        34952,
        "Administrator",
        ""
      );
      
      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
      WebFolder folder = (WebFolder)objSource.getObjectByPath("Public Objects\\Metrics\\Time", 8);
      // The metric is bound to this session; prepareMetric works on its wrapped object, so the
      // settings land on the same metric that is saved.
      MstrMetric metric = new MstrMetric(session);
      
      prepareMetric(metric.getWrapped(), "HHH4", "Qwerty");
      String folderName = "Schema Objects\\Facts\\Agent\\Activity\\";
      // With the folder prefix, this gives "Min([Schema Objects\Facts\Agent\Activity\Abandoned
      // Inviting])/Min([Schema Objects\Facts\Agent\Activity\Accepted])".
      String formula = "Min([" + folderName + "Abandoned Inviting])/Min([" + folderName + "Accepted])";
      metric.setFormula(formula);
      metric.setFormulaJoin(3);
      metric.setSmart(true);
      
      // Settings made before this call are what get saved.
      metric.saveNew(folder);
      
      session.disconnect();
      
    } catch (Throwable e) {
      e.printStackTrace();
    }
    
  }

  /**
   * Marks the metric as new and sets its name, description and the two from-base values. The
   * subtotal value is passed as a single packed integer.
   */
  private static void prepareMetric(WebParsedMetric metric, String name, String description) {
    
    metric.setNew(true);
    metric.setName(name);
    metric.setDescription(description);
    metric.setAggregateFromBase(1);

    int flags = 327695;

    metric.setSubtotalFromBase(flags);
  }
}
