package com.ralrerix.web.objects;

/**
 * One parameter of a scheduled maintenance task: its type ("para_tp") and value ("v").
 */
public class ScheduledMaintenanceParameter {

	private final int type;
	private final String value;

	public ScheduledMaintenanceParameter(int type, String value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return "{para_tp=" + type + ",v=" + value + "}";
	}
}
