package com.ralrerix.web.objects;

/**
 * Selection status of a document control.
 */
interface EnumRWCtlSelectionStatus {
}
