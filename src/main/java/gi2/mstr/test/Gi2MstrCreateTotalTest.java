/*
 * Builds and saves a new metric into a folder found by the "Project Objects\Subtotals" path. The
 * metric is prepared in the same way as in the metric-creation test, with the same name, formula
 * and settings; the code differs only in the folder path and server.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrMetric;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebParsedMetric;

public class Gi2MstrCreateTotalTest {
  
  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    
    try {

      session.setProjectName("jdoe");
      
      session.connect(
        "mstr-host-e.example",
        34952,
        "Administrator",
        ""
      );
      
      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
      // This folder is the destination that saveNew writes into.
      WebFolder folder = (WebFolder)objSource.getObjectByPath("Project Objects\\Subtotals", 8);
      MstrMetric metric = new MstrMetric(session);
      
      // Name, description and base settings are applied to the wrapped parsed metric before the
      // formula is set.
      prepareMetric(metric.getWrapped(), "HHH4", "Qwerty");
      String folderName = "Schema Objects\\Facts\\Agent\\Activity\\";
      // This yields "Min([Schema Objects\Facts\Agent\Activity\Abandoned Inviting])/Min([Schema
      // Objects\Facts\Agent\Activity\Accepted])".
      String formula = "Min([" + folderName + "Abandoned Inviting])/Min([" + folderName + "Accepted])";
      metric.setFormula(formula);
      metric.setFormulaJoin(3);
      metric.setSmart(true);
      
      metric.saveNew(folder);
      
      session.disconnect();
      
    } catch (Throwable e) {
      e.printStackTrace();
    }
    
  }

  /**
   * Sets the new flag, the name and description, an aggregate-from-base value of 1, and a packed
   * integer for subtotal-from-base.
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
