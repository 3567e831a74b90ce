/*
 * Credentials for a project: the shared credentials base with a default auth mode of 1.
 */
package com.ralrerix.web.app.mobile.config;

class ProjectCredentialsImpl extends CredentialsImpl {
	ProjectCredentialsImpl() {
	}

	ProjectCredentialsImpl(ProjectCredentialsImpl other) {
		super(other);
	}

    ProjectCredentialsImpl getCopy() {
		return new ProjectCredentialsImpl(this);
	}

	int getDefaultAuthMode() {
		return 1;
	}

}
