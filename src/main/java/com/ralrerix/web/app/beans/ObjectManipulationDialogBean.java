package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.WebBean;

/**
 * The dialog bean through which a page's objects are moved, copied, renamed or deleted.
 */
public interface ObjectManipulationDialogBean extends WebBean {
}
