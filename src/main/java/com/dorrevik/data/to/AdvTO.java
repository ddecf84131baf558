/*
 * Immutable holder for one row of the adv table, filled by DatabaseUtil.getAdvList. The row's
 * position column is used there only as a filter and is not kept here.
 */
package com.dorrevik.data.to;

// One advertisement as stored in the adv table.
public class AdvTO {
	private final int id;
	private final int targetId;
	private final String name;
	private final String imageUrl;
	private final String link;
	private final String backupLink;

	public AdvTO(int id, int targetId, String name, String imageUrl, String link, String backupLink) {
		this.id = id;
		this.targetId = targetId;
		this.name = name;
		this.imageUrl = imageUrl;
		this.link = link;
		this.backupLink = backupLink;
	}

	public int getId() { return id; }
	public int getTargetId() { return targetId; }
	public String getName() { return name; }
	public String getImageUrl() { return imageUrl; }
	public String getLink() { return link; }
	public String getBackupLink() { return backupLink; }
}
