package com.ralrerix.web.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWManipulation;

import java.util.StringTokenizer;

/**
 * The group-by helper of the tasks that drill in, or page through, a document.
 */
public class RWDrillTask
{
    /**
     * Separates the items of a group-by selection (the unit separator, 31).
     */
    public static final String UNIT_SEPARATOR = "\u001f";

    /**
     * Selects the current element of group-bys, without applying the change: the
     * selection is a sequence of pairs of group-by key and element id, all separated by
     * the unit separator; an incomplete last pair is left out.
     *
     * @return whether any group-by element was set, so that the caller must apply the
     * changes of the manipulator
     */
    public static boolean setupGroupBy(RWManipulation manipulator, String groupByIDs) throws WebObjectsException
    {
        boolean changed = false;
        if (StringUtils.isNotEmpty(groupByIDs))
        {
            StringTokenizer tokens = new StringTokenizer(groupByIDs, UNIT_SEPARATOR);
            while (tokens.countTokens() >= 2)
            {
                String groupByKey = tokens.nextToken();
                String elementID = tokens.nextToken();
                manipulator.setCurrentGroupByElement(groupByKey, elementID, false);
                changed = true;
            }
        }
        return changed;
    }
}
