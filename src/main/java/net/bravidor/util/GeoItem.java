/*
 * Geo data item that keeps the base content match and emptiness test unchanged; only its kind
 * differs.
 */
package net.bravidor.util;

/**
 * 地理信息
 */
public class GeoItem extends DataItem{
	public GeoItem(){
		super(DataKind.GEO);
	}

	@Override
	public boolean hasSameContent(DataItem item) {
		return super.hasSameContent(item);
	}

	@Override
	public boolean isValueEmpty() {
		return super.isValueEmpty();
	}
}
