package com.ralrerix.utils.log.editor;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A named logger in the properties file; the root logger has the empty name. Ordering, equality
 * and hash all use the name.
 */
public class EditableLogger extends AbstractEditableLoggingComponent
        implements Comparable {
    private List handlers = new ArrayList();

    private ErrorMessageHandler error = new ErrorMessageHandler();

    private String name;

    private EditableFilter filter;

    /**
     *
     * @param manager
     * @param name
     */
    public EditableLogger(LoggingManagementBean manager, String name) {
        super(manager);

        this.name = name;
    }

    public String getName() {
        return this.name != null ? this.name : "";
    }

    public String getLevel() {
        return getProperty("level");
    }

    /**
     * @param level
     * @throws IOException
     */
    public void setLevel(String level) throws IOException {
        level = Level.parse(level).toString();
        setProperty("level", level);
    }

    /**
     * @throws IOException
     */
    public EditableHandler[] getHandlers() throws IOException {
        // Rebuilt from the "handlers" property on every call, so the returned handlers are new
        // objects each time and their cached formatters and filters are lost.
        this.handlers.clear();

        String delim = ",";
        String handlerList = getProperty("handlers");

        if (!StringUtils.isEmpty(handlerList)) {
            // Tokens are trimmed here, so "h1, h2" yields the alias "h2" without the space.
            StringTokenizer st = new StringTokenizer(handlerList, delim);
            while (st.hasMoreTokens()) {
                this.handlers.add(createHandler(st.nextToken().trim()));
            }
        }

        EditableHandler[] result = new EditableHandler[this.handlers.size()];
        Iterator iterator = this.handlers.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            result[i++] = (EditableHandler) iterator.next();
        }

        return result;
    }

    @Override
    public String getQualifiedName() {
        return getName();
    }

    /**
     *
     * @param alias
     * @throws IOException
     */
    public void removeHandler(String alias) throws IOException {
        if (!StringUtils.isEmpty(alias)) {
            // Deletes the handler's own keys, then drops the alias from the comma list.
            EditableHandler[] handlers = getHandlers();
            for (int i = 0; i < handlers.length; i++) {
                String handlerName = handlers[i].getAlias();
                if (alias.equals(handlerName)) {
                    handlers[i].remove();
                }
            }

            removeHandlerFromLoggerList(alias);
        }
    }

    /**
     *
     * @throws IOException
     */
    private void removeAllHandlers() throws IOException {
        EditableHandler[] handlers = getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            removeHandler(handlers[i].getAlias());
        }
    }

    /**
     * Delete this EditableLogger
     *
     * @throws IOException
     */
    public void remove() throws IOException {
        // Handlers go first since each removal rewrites the "handlers" property removed at the
        // end.
        removeAllHandlers();

        //delete the filter which is contained by this EditableLogger
        getFilter().remove();

        //delete the remaining properties not handled by other methods
        removeProperty("level");
        removeProperty("handlers");
    }

    /**
     * @param className
     * @param alias
     * @throws IOException
     */

    public EditableHandler addHandler(String className, String alias)
            throws IOException, ClassNotFoundException {

        EditableHandler handler = null;
        // Empty class or alias quietly returns null without recording any error.
        if (!StringUtils.isEmpty(className) && !StringUtils.isEmpty(alias)) {
            String delim = ",";
            String propValue = getProperty("handlers");

            if (StringUtils.isEmpty(propValue)) {
                propValue = alias;
            } else {

                //if the handlerName already exists, set error message
                if (containsToken(propValue, alias)) {
                    // Duplicates are reported through the error handler, not an exception; the
                    // list is left unchanged.
                    error.setErrorMessage("Handler already exists: " + alias);
                    return handler;
                }

                propValue = propValue + delim + alias;
            }

            // Set the overall list of handlers
            setProperty("handlers", propValue);

            // Looked up after the list is saved, because getHandlers() builds handlers only from
            // that property.
            handler = getHandler(alias);
            if (handler != null) {
                // set the class of this handler
                handler.setHandlerClass(className);
            } else {
                error.setErrorMessage("Could not create new handler: " + alias);
            }

        }

        return handler;
    }

    /**
     *
     * @param alias
     * @throws IOException
     */
    public EditableHandler getHandler(String alias) throws IOException {
        EditableHandler[] handlers = getHandlers();

        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].getAlias().equals(alias)) {
                return handlers[i];
            }
        }

        return null;
    }

    /**
     * Returns the first unused alias from "handler1" to "handler9", or an
     * empty string if all are taken.
     *
     * @throws IOException
     */
    public String createHandlerAlias() throws IOException {
        // Tries handler1 through handler9 in order and returns the first free one, or "" when all
        // nine are used.
        int i = 1;

        while (i <= 9) {
            String temp = "handler" + i;
            if (!containsToken(getProperty("handlers"), temp)) {
                return temp;
            }
            i++;
        }

        return "";
    }

    public String clearErrorMessage() {
        return this.error.clearErrorMessage();
    }

    public ErrorMessageHandler getErrorMessageHandler() {
        return this.error;
    }

    /**
     * @throws IOException
     */
    public EditableFilter getFilter() throws IOException {
        if (this.filter == null) {
            this.filter = createFilter(this);
        }

        return this.filter;
    }

    /**
     * @param component
     * @throws IOException
     */
    static EditableFilter createFilter(AbstractEditableLoggingComponent component)
            throws IOException {
        EditableFilter filter = new EditableFilter(component);

        // Reads the component's own "filter" key, which is the same key the filter stores its
        // class under.
        String value = component.getProperty("filter");
        if (!StringUtils.isEmpty(value)) {
            try {
                filter.setFilterClassName(value);
            } catch (ClassNotFoundException e) {
                // Wrapped so callers only declare IOException.
                throw new MSTRUncheckedException(e);
            }
        }

        return filter;
    }

    /**
     *
     * @param handlerAlias
     */
    private EditableHandler createHandler(String handlerAlias) {
        return new EditableHandler(this, handlerAlias);
    }

    /**
     *
     * @param list
     * @param name
     */
    private boolean containsToken(String list, String name) {
        // Exact match against trimmed tokens; empty list or name is never found.
        if (!StringUtils.isEmpty(list) && !StringUtils.isEmpty(name)) {
            StringTokenizer st = new StringTokenizer(list, ",");

            while (st.hasMoreTokens()) {
                if (st.nextToken().trim().equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     *
     *
     * @param alias
     * @throws IOException
     */
    private void removeHandlerFromLoggerList(String alias) throws IOException {
        List tempList = new ArrayList();
        String handlerStr = getProperty("handlers");
        String token = "";

        if (!StringUtils.isEmpty(handlerStr)) {
            StringTokenizer handlerTokens = new StringTokenizer(handlerStr, ",");

            // put all the remaining handlers on the list
            // for this logger back into the content of this logger
            while (handlerTokens.hasMoreTokens()) {
                // Tokens are trimmed here, so the rewritten list drops any spaces after the
                // commas.
                token = handlerTokens.nextToken().trim();
                if (!alias.equals(token)) {
                    tempList.add(token);
                }
            }
        }

        // Removing the last handler deletes the property instead of leaving it empty.
        if (tempList.isEmpty()) {
            removeProperty("handlers");
        } else {
            // save the list as a String
            StringBuffer tempBuff = new StringBuffer();
            tempBuff.append((String) tempList.get(0));
            for (int j = 1; j < tempList.size(); j++) {
                tempBuff.append("," + (String) tempList.get(j));
            }
            setProperty("handlers", tempBuff.toString());
        }
    }

    /**
     * Compares EditableLoggers by name.
     *
     * @param o
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof EditableLogger) {
            return this.getName().compareTo(((EditableLogger) o).getName());
        }

        // this Object not comparable
        return -1;
    }

    /**
     * EditableLoggers are equal when their names are equal.
     *
     * @param o
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof EditableLogger) {
            return StringUtils.isEqual(this.getName(), ((EditableLogger) o)
                    .getName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.getName().hashCode();
    }
}
