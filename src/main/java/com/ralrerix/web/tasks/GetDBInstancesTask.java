package com.ralrerix.web.tasks;

import com.daldario.mstr.util.GetDBInstancesAction;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Lists the database instances (DB roles) of the metadata, limited by their database
 * type and version: a "dbroles" element with one "dbrole" child per instance. The
 * filters are lists of integers; an empty include list lets every value through, and
 * a value in an exclude list is always left out. Other tasks use the same filter rules
 * through <code>processFilters</code> and <code>checkInFilter</code>.
 */
public class GetDBInstancesTask extends AbstractBaseTask
{
    private static final String TASK_DESC = "This task lists the database instances of the metadata.";

    private static final String PARAM_TYPE_FILTER = "typeFilter";
    private static final String PARAM_VERSION_FILTER = "versionFilter";
    private static final String PARAM_TYPE_EXCLUDE_FILTER = "typeExcludeFilter";
    private static final String PARAM_VERSION_EXCLUDE_FILTER = "versionExcludeFilter";

    private TaskParameterMetadata typeFilterParam;
    private TaskParameterMetadata versionFilterParam;
    private TaskParameterMetadata typeExcludeFilterParam;
    private TaskParameterMetadata versionExcludeFilterParam;

    public GetDBInstancesTask()
    {
        super(TASK_DESC);
        addSessionStateParam(false, null);
        typeFilterParam = addParameterMetadata(PARAM_TYPE_FILTER,
                "limit the returned dbroles to the ones with db types contained in the array, if the array is empty, all are returned",
                false, "");
        versionFilterParam = addParameterMetadata(PARAM_VERSION_FILTER,
                "limit the returned dbroles to the ones with db versions contained in the array, if the array is empty, all are returned",
                false, "");
        typeExcludeFilterParam = addParameterMetadata(PARAM_TYPE_EXCLUDE_FILTER, "exclude the db types contained in the array", false, "");
        versionExcludeFilterParam = addParameterMetadata(PARAM_VERSION_EXCLUDE_FILTER, "exclude the db versions contained in the array",
                false, "");
    }

    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
    {
        RequestKeys rk = context.getRequestKeys();
        checkForRequiredParameters(rk);
        WebIServerSession session = context.getWebIServerSession(PARAM_NAME_SESSION_STATE, null);
        if (session == null)
        {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
        }
        int[] types = processFilters(typeFilterParam.getValue(rk));
        int[] versions = processFilters(versionFilterParam.getValue(rk));
        int[] excludedTypes = processFilters(typeExcludeFilterParam.getValue(rk));
        int[] excludedVersions = processFilters(versionExcludeFilterParam.getValue(rk));

        XMLBuilder builder = new XMLBuilder();
        builder.addChild("dbroles");
        try
        {
            List<WebDBRole> roles = GetDBInstancesAction.getAllDBRoles(session);
            for (WebDBRole role : roles)
            {
                Integer type = role.getDBConnectionType();
                Integer version = role.getDBConnectionVersion();
                if (type != null && version != null
                        && checkInFilter(type.intValue(), types, excludedTypes)
                        && checkInFilter(version.intValue(), versions, excludedVersions))
                {
                    builder.addChild("dbrole");
                    builder.addAttribute("n", role.getName());
                    builder.addAttribute("did", role.getID());
                    builder.addAttribute("db_type", type.intValue());
                    builder.addAttribute("db_ver", version.intValue());
                    builder.closeElement();
                }
            }
        }
        catch (WebObjectsException e)
        {
            throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
        }
        builder.closeAll();
        output.getPrimaryContent(true).append(builder.toString());
    }

    /**
     * Parses a filter: integers separated by commas, optionally inside square brackets
     * ("[1,2]" or "1,2"). Items that are not integers are left out.
     *
     * @return the integers of the filter; an empty array for an empty filter
     */
    public int[] processFilters(String filter)
    {
        List<Integer> values = new ArrayList<Integer>();
        if (StringUtils.isNotEmpty(filter))
        {
            StringTokenizer tokens = new StringTokenizer(filter, "[], ");
            while (tokens.hasMoreTokens())
            {
                try
                {
                    values.add(Integer.valueOf(tokens.nextToken()));
                }
                catch (NumberFormatException e)
                {
                    // not an integer: left out
                }
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = values.get(i).intValue();
        }
        return result;
    }

    /**
     * @return whether the value passes the filters: it is in the include list (or the
     * include list is empty) and it is not in the exclude list
     */
    public boolean checkInFilter(int value, int[] includeFilter, int[] excludeFilter)
    {
        if (contains(excludeFilter, value))
        {
            return false;
        }
        return includeFilter == null || includeFilter.length == 0 || contains(includeFilter, value);
    }

    private static boolean contains(int[] values, int value)
    {
        if (values != null)
        {
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] == value)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
