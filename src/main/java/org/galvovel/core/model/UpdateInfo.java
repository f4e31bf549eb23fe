package org.galvovel.core.model;

/**
 * Update details that AppSettings saves as JSON and reads back field by field.
 */
public class UpdateInfo {
	public int versionCode;
	public String versionName;
	public String description;
	public String url;
}
