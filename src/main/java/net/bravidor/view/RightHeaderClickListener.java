/*
 * Callback run when the blacklist screen's right header icon is tapped.
 */
package net.bravidor.view;

public interface RightHeaderClickListener {
	public void onRightHeaderClick();
}
