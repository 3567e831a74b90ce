package com.ralrerix.utils.log.editor;

import java.io.IOException;

/**
 * This is a class representing a formatter for an EditableHandler.
 */
public class EditableFormatter extends AbstractEditableLoggingComponent {
    /**
     * Containing handler; supplies the key prefix and the logger used for error reporting.
     */
    private EditableHandler handler;

    /**
     * Constructor
     *
     * @param handler the container handler
     */
    public EditableFormatter(EditableHandler handler) {
        super(handler.getManager());
        this.handler = handler;
    }

    /**
     * Get the className of the formatter
     *
     * @see java.lang.Class
     * @throws IOException
     */
    public String getFormatterClassName() throws IOException {
        // Stored under the bare qualified key ".formatter". A missing value is reported like a
        // class that cannot be found.
        String formatterClass = getProperty(null);

        try {
            if (formatterClass == null) {
                throw new ClassNotFoundException();
            }
            Class.forName(formatterClass);
        } catch (ClassNotFoundException e) {
            // A missing class is only recorded on the logger's error handler; the name is still
            // returned.
            handler.getLogger().getErrorMessageHandler()
                    .setErrorMessage(getQualifiedName()
                            + " could not find class: " + formatterClass);
        }

        return formatterClass;
    }

    /**
     * Set the className of the formatter
     *
     * @param className
     * @see java.lang.Class
     * @throws IOException
     */
    public void setFormatterClassName(String className) throws IOException {
        setProperty(null, className);
    }

    @Override
    public String getQualifiedName() {
        return handler.qualifyKey("formatter");
    }
}
