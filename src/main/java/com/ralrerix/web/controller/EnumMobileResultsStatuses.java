/*
 * Mobile result states: results start Pending, then move once to Complete or Error.
 */
package com.ralrerix.web.controller;

interface EnumMobileResultsStatuses {
	int Complete = 1;
	int Pending = 2;
	int Error = 3;
}
