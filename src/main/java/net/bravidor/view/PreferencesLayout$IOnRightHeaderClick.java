/*
 * Callback that PreferencesLayout invokes when the black list header's right icon is clicked.
 */
package net.bravidor.view;

public interface PreferencesLayout$IOnRightHeaderClick {

    void onRightHeaderClick();
}
