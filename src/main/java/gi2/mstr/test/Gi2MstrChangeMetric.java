/*
 * Loads one metric by ID with flags 127 and populates it, then rewrites it through MstrMetric. The
 * changes are dynamic aggregation sum, a Sum formula over a fact given by path, and a
 * dimensionality of one item. saveExisting then writes them to the metric with that ID.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrMetric;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class Gi2MstrChangeMetric {
    public static void main(String[] args) {
        MstrSession session = new MstrSession();
        try {
            final String metricId = "4027B4F011E671DF01D30080EF35F0D7";
            
            session.setProjectName("sandbox_project_b");
            session.connect("mstr-server-1.example", 34952, "Administrator", "");
            WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
            
            WebObjectInfo obj = objSource.getObject(metricId, EnumDSSXMLObjectTypes.DssXmlTypeMetric, false);
            obj.setFlags(127);
            obj.populate();
            MstrMetric metric = new MstrMetric(session, metricId);
            metric.setDynamicAggregationFunction("sum");
            
            metric.setFormula("Sum([Schema Objects\\Facts\\Business Attribute\\BA Customer\\Accept Time])");
            
            MstrMetric.Dimensionability dimensionability = new MstrMetric.Dimensionability();
            // The single item has null as its first argument and standard grouping and filtering.
            dimensionability.getItems().add(new MstrMetric.DimensionabilityItem(null, 
                    MstrMetric.DimensionabilityItem.Grouping.STANDARD,
                    MstrMetric.DimensionabilityItem.Filtering.STANDARD));
            metric.setDimensionability(dimensionability);
            metric.saveExisting();
            // Not reached when anything above throws; the Throwable is printed and the session
            // stays connected.
            session.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
