/*
 * Holds one phone-pad key's digit image, optional secondary image and two label texts; a zero
 * secondary resource means none.
 */
package net.bravidor.view.phonepad;

class KeyState {
	public int normalImageRes;
	public int secondaryImageRes;
	final PhonePadKeyView owner;
	public String mainText;
	public String altText;

	KeyState(PhonePadKeyView _owner) {
		owner = _owner;
		mainText = "";
		altText = "";
	}

	public boolean hasSecondaryImage() {
		return secondaryImageRes != 0;
	}

}
