/*
 * Declares a task class that adds nothing to BeanTask.
 */
package com.ralrerix.web.app.tasks;

public class SaveSubscriptionTask extends BeanTask {
}
