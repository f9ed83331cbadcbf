/*
 * Group membership data item whose content is the id of the group it points to.
 */
package net.bravidor.util;

/**
 * 分组标签项
 */
public class GroupItem extends DataItem{

	private long groupId;

	public GroupItem() {
		super(DataKind.GROUP);
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	@Override
	public boolean hasSameContent(DataItem item) {
		GroupItem groupItem =(GroupItem)item;
		// A content match needs both the same data row and the same group id.
		return (this.getDataId() == groupItem.getDataId())
				&& (this.groupId == groupItem.groupId);
	}

	@Override
	public boolean isValueEmpty() {
		// A group id of 0, the default before setGroupId, counts as empty.
		return this.groupId == 0;
	}

	public long getGroupId() {
		return groupId;
	}

}
