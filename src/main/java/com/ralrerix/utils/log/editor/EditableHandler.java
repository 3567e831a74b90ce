/*
 * Edits one named handler of a logger inside the shared logging Properties, where the handler's
 * keys sit under the logger name plus its alias, e.g. "com.app.h1.class" and "com.app.h1.level".
 * Every read and write goes through the base class's key qualification, and an alias without dots
 * keeps each handler exactly one key level below its logger. The formatter and filter views are
 * built on first request and then cached, each qualifying its own keys under this handler's
 * "formatter" or "filter" key.
 */
package com.ralrerix.utils.log.editor;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class EditableHandler extends AbstractEditableLoggingComponent {
    /**
     * The owning logger supplies the name prefix for every key this handler touches.
     */
    private EditableLogger logger;

    private String alias;

    /**
     * Both stay null until getFormatter or getFilter first runs, and are then reused for the life
     * of this handler.
     */
    private EditableFormatter formatter;
    private EditableFilter filter;

    /**
     *
     * @param logger
     * @param alias
     */
    public EditableHandler(EditableLogger logger, String alias) {
        // Sharing the logger's manager makes this handler read and write the same Properties
        // object as its logger.
        super(logger.getManager());

        this.logger = logger;
        // Validation runs here too, so the constructor throws IllegalArgumentException for an
        // empty alias or one containing a dot.
        setAlias(alias);
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        if (StringUtils.isEmpty(alias)) {
            throw new IllegalArgumentException("Alias cannot be empty");
        }

        // Qualified keys are joined with '.', and keys() looks only one level below a name, so a
        // dotted alias would put this handler's keys at the wrong depth.
        if (alias.indexOf('.') != -1) {
            throw new IllegalArgumentException(
                    "Alias should not contain the '.' delimiter: " + alias);
        }

        this.alias = alias;
    }

    @Override
    public String getQualifiedName() {
        // For logger "com.app" and alias "h1" this gives "com.app.h1"; for the root logger, whose
        // name is empty, it is just "h1".
        return logger.qualifyKey(getAlias());
    }

    /**
     *
     * @throws IOException
     */
    public Class getHandlerClass() throws IOException {
        String className = getProperty("class");
        if (StringUtils.isEmpty(className)) {
            throw new IllegalStateException(
                    "Could not find property: " + qualifyKey("class"));
        } else {
            Class c = null;
            try {
                c = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Class not found: "
                        + className);
            }

            // Adds blank entries for any starting property names configured for this class that
            // are not yet present.
            createStartingProperties(className);

            return c;
        }
    }

    /**
     *
     * @throws IOException
     */
    public EditableFormatter getFormatter() throws IOException {
        if (this.formatter == null) {
            // The formatter's qualified name equals this handler's "formatter" key, so a non-empty
            // value is written back under that same key.
            String value = getProperty("formatter");
            this.formatter = new EditableFormatter(this);
            if (!StringUtils.isEmpty(value)) {
                this.formatter.setFormatterClassName(value);
            }
        }

        return this.formatter;
    }

    /**
     *
     * @throws IOException
     */
    public String getLevel() throws IOException {
        String levelStr = getProperty("level");

        if (StringUtils.isEmpty(levelStr)) {
            // Reading an unset level has a side effect: OFF is stored in the properties before
            // being returned.
            setLevel(EnumLoggingLevels.OFF);
            return EnumLoggingLevels.OFF;
        } else {
            Level level = Level.parse(levelStr);
            return level.toString();
        }
    }

    public EditableLogger getLogger() {
        return this.logger;
    }

    /**
     * Delete this EditableHandler by removing all properties under its
     * qualified name
     *
     * @throws IOException
     */
    public void remove() throws IOException {
        removeHandlerReferences();
    }

    /**
     *
     * @param className
     * @throws ClassNotFoundException
     * @throws IOException
     */

    public void setHandlerClass(String className)
            throws ClassNotFoundException, IOException {
        // The class is loaded first so that an unknown name throws ClassNotFoundException before
        // any property is written.
        Class.forName(className);
        setProperty("class", className);

    }

    /**
     *
     * @param value
     * @throws IOException
     */

    public void setLevel(String value) throws IOException {
        // The value is parsed only as a check; the original string, not the parsed form, is what
        // gets stored.
        Level.parse(value).toString();
        setProperty("level", value);
    }

    /**
     * @throws IOException
     */
    public EditableFilter getFilter() throws ClassNotFoundException,
            IOException {
        if (this.filter == null) {
            // The filter's keys are qualified under this handler's "filter" key, e.g.
            // "com.app.h1.filter".
            this.filter = EditableLogger.createFilter(this);
        }

        return this.filter;
    }

    /**
     *
     * @throws IOException
     */
    private void removeHandlerReferences() throws IOException {
        // Edits the shared properties directly, matching only this handler's own key and the
        // keys under it after a "." (e.g. "h1" leaves "h10" keys). It does not touch the logger's
        // "handlers" list.
        Properties p = this.logger.getManager().getLoggerProperties();
        Enumeration enuma = p.keys();
        String qualifiedName = getQualifiedName();
        while (enuma.hasMoreElements()) {
            String key = (String) enuma.nextElement();

            // any key that starts with this handler representation can
            // be removed
            if (key.equals(qualifiedName) || key.startsWith(qualifiedName + ".")) {
                p.remove(key);
            }
        }
    }

}
