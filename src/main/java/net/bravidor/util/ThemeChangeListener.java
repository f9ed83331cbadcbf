/*
 * Callback that ThemeResources.applyTheme runs after a different theme or palette takes effect.
 */
package net.bravidor.util;

public interface ThemeChangeListener {
	void onThemeChanged();
}
