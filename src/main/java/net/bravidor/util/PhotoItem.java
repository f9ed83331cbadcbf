/*
 * Photo data item that carries a photo id, is matched on both row and photo id, and is never
 * treated as empty.
 */
package net.bravidor.util;

/**
 * 头像标签项
 */
public class PhotoItem extends DataItem{
	private long photoId;

	public PhotoItem(){
		super(DataKind.PHOTO);
	}

	@Override
	public boolean hasSameContent(DataItem item) {
		PhotoItem photoitem = (PhotoItem)item;
		// A content match needs both the same data row and the same photo id.
		return (this.getDataId() == photoitem.getDataId())
				&& (this.photoId == photoitem.photoId);
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	@Override
	public boolean isValueEmpty() {
		// Always false, so a photo row is kept even when its photo id is 0.
		return false;
	}

	public long getPhotoId() {
		return photoId;
	}

}
