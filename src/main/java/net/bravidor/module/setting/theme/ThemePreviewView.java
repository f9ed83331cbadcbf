package net.bravidor.module.setting.theme;

/**
 * The full-screen preview of a theme's pictures, as its presenter sees it.
 */
public interface ThemePreviewView {
}
