package com.ralrerix.web.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateUnit;

/**
 * Helpers of the tasks that answer the mobile clients.
 */
public class MobileTaskUtils
{
    /** The row axis of a template. */
    private static final int AXIS_ROWS = 1;

    /** The unit type of the metrics of a template. */
    private static final int UNIT_TYPE_METRICS = 3;

    /**
     * Writes the cache of the instance as a "ci" element (cache id "cid", cache type
     * "tp", last update "utm"), which a client keeps to ask later whether the cache has
     * changed. Nothing is written when the results come from no cache.
     */
    public static void generateCacheInfo(XMLBuilder builder, WebResultSetInstance instance, WebSessionInfo sessionInfo)
            throws WebObjectsException
    {
        String cacheID = instance.getCacheID();
        if (StringUtils.isNotEmpty(cacheID))
        {
            builder.addChild("ci");
            builder.addAttribute("cid", cacheID);
            builder.addAttribute("tp", instance.getCacheType());
            builder.addAttribute("utm", instance.getCacheLastUpdate());
            builder.closeElement();
        }
    }

    /**
     * Makes the template tabular: every unit but the metrics is moved from the columns to
     * the end of the rows. With <code>tabular</code> false, the template is left as it is.
     *
     * @return whether the template was changed, so that the caller must apply the changes
     */
    public static boolean makeTabular(WebTemplate template, boolean tabular)
    {
        if (!tabular || template == null)
        {
            return false;
        }
        boolean changed = false;
        WebAxis columns = template.getColumns();
        for (int i = columns.size() - 1; i >= 0; i--)
        {
            WebTemplateUnit unit = columns.get(i);
            if (unit.getUnitType() != UNIT_TYPE_METRICS)
            {
                template.add(unit, AXIS_ROWS, template.getRows().size() + 1);
                changed = true;
            }
        }
        return changed;
    }
}
