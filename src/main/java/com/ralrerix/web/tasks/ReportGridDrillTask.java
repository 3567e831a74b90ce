package com.ralrerix.web.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportValidationException;

import java.util.StringTokenizer;

/**
 * The page-by helper of the tasks that drill in, or page through, a report grid.
 */
public class ReportGridDrillTask
{
    /**
     * Separates the element ids of a page-by selection (the unit separator, 31).
     */
    public static final String UNIT_SEPARATOR = "\u001f";

    /**
     * The status with which a page-by element is made current.
     */
    private static final int ELEMENT_STATUS_CURRENT = 1;

    /**
     * Makes the elements current on the page-by axis, without applying the change: the
     * selection holds element ids separated by the unit separator.
     *
     * @return whether any element was set, so that the caller must apply the changes
     * of the manipulator
     */
    public static boolean setPageByElements(WebReportManipulation manipulator, String pageByElements)
            throws WebObjectsException, WebReportValidationException
    {
        boolean changed = false;
        if (StringUtils.isNotEmpty(pageByElements))
        {
            StringTokenizer tokens = new StringTokenizer(pageByElements, UNIT_SEPARATOR);
            while (tokens.hasMoreTokens())
            {
                manipulator.setCurrentPageByElement(tokens.nextToken(), ELEMENT_STATUS_CURRENT, false);
                changed = true;
            }
        }
        return changed;
    }
}
