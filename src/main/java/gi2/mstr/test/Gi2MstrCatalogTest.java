/*
 * Connects to a server, opens a database instance by name and prints its table namespaces, then
 * the table names grouped by namespace. Finally it runs one SQL query through the instance and
 * prints the JSON array it returns. Every step runs inside one try block, so the first Throwable
 * is printed and skips the rest, including disconnect.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrDbInstance;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.app.tasks.architect.RefreshEngineSchemaTask;
import org.json.JSONArray;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * main is static and uses nothing from RefreshEngineSchemaTask.
 */
public class Gi2MstrCatalogTest extends RefreshEngineSchemaTask {
    public static void main(String[] args) {
        
        MstrSession session = new MstrSession();
        try {
            session.setProjectName("sandbox_project_a");
            session.connect("mstr-server-1.example", 34952, "administrator", "");
            System.out.println("Connected to server");
            // The database instance is named by a string and read through the connected session.
            MstrDbInstance dbInstance = new MstrDbInstance(session, "gim85_postgre_voice");
            Collection<String> namespaces = dbInstance.getTableNamespaces();
            System.out.println("Namespaces:");
            for (String ns : namespaces) {
                System.out.println(" "+ns);
            }
            
            // Maps each namespace to its table definitions; namespaces print in the map's
            // iteration order, and each one is looked up again by key.
            Map<String, List<MstrDbInstance.TableDefinition>> tables = dbInstance.getTables();
            for (String ns : tables.keySet()) {
                System.out.println("Namespace = "+ns);
                List<MstrDbInstance.TableDefinition> names = tables.get(ns);
                for (MstrDbInstance.TableDefinition table : names) {
                    System.out.println(" "+table.name);
                }
            }
            
             // Selects every listed DATE_TIME column for the rows whose DATE_TIME_KEY equals their
             // DATE_TIME_30MIN_KEY.
             String sql="SELECT DATE_TIME_KEY, DATE_TIME_30MIN_KEY, DATE_TIME_HOUR_KEY, DATE_TIME_DAY_KEY, DATE_TIME_WEEK_KEY, DATE_TIME_MONTH_KEY, DATE_TIME_QUARTER_KEY, DATE_TIME_YEAR_KEY, DATE_TIME_NEXT_KEY, DATE_TIME_NEXT_30MIN_KEY, DATE_TIME_NEXT_HOUR_KEY, DATE_TIME_NEXT_DAY_KEY, DATE_TIME_NEXT_WEEK_KEY, DATE_TIME_NEXT_MONTH_KEY, DATE_TIME_NEXT_QUARTER_KEY, DATE_TIME_NEXT_YEAR_KEY, CREATE_AUDIT_KEY, UPDATE_AUDIT_KEY, CAL_DATE, CAL_DAY_NAME, CAL_MONTH_NAME, CAL_DAY_NUM_IN_WEEK, CAL_DAY_NUM_IN_MONTH, CAL_DAY_NUM_IN_YEAR, CAL_LAST_DAY_IN_WEEK, CAL_LAST_DAY_IN_MONTH, CAL_WEEK_NUM_IN_YEAR, WEEK_YEAR, CAL_WEEK_START_DATE, CAL_WEEK_END_DATE, CAL_MONTH_NUM_IN_YEAR, CAL_QUARTER_NUM_IN_YEAR, CAL_HALF_NUM_IN_YEAR, CAL_YEAR_NUM, CAL_HOUR_NUM_IN_DAY, CAL_HOUR_24_NUM_IN_DAY, CAL_MINUTE_NUM_IN_HOUR, CAL_30MINUTE_NUM_IN_HOUR, LABEL_YYYY, LABEL_YYYY_QQ, LABEL_YYYY_MM, LABEL_YYYY_WE, LABEL_YYYY_WE_D, LABEL_YYYY_MM_DD, LABEL_YYYY_MM_DD_HH, LABEL_YYYY_MM_DD_HH24, LABEL_YYYY_MM_DD_HH_30MI, LABEL_YYYY_MM_DD_HH24_30MI, LABEL_YYYY_MM_DD_HH_MI, LABEL_YYYY_MM_DD_HH24_MI, LABEL_YYYY_MM_DD_HH_15INT, LABEL_YYYY_MM_DD_HH24_15INT, LABEL_YYYY_MM_DD_HH_30INT, LABEL_YYYY_MM_DD_HH24_30INT, LABEL_QQ, LABEL_MM, LABEL_WE, LABEL_DD, LABEL_HH, LABEL_HH24, LABEL_30MI, LABEL_MI, LABEL_TZ, AMPM_INDICATOR, RUNNING_YEAR_NUM, RUNNING_QUARTER_NUM, RUNNING_MONTH_NUM, RUNNING_WEEK_NUM, RUNNING_DAY_NUM, RUNNING_HOUR_NUM, RUNNING_30MIN_NUM FROM DATE_TIME where DATE_TIME_KEY = DATE_TIME_30MIN_KEY";
             // The result rows come back as a JSONArray and print as its JSON text.
             JSONArray table = dbInstance.execSql(sql);
             System.out.println(table);
            
            session.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
