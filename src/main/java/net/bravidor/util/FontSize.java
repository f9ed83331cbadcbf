/*
 * Ordered size steps, each carrying a scale factor; ThemeSettings stores the ordinal, so the
 * declaration order is part of the saved format.
 */
package net.bravidor.util;

public enum FontSize {
    _SMALLER(0.86f),
	SMALLES(0.95f),
	NORMAL(1.1f),
	LARGER(1.2f),
    LARGEST(1.4f),
    LARGESTX(1.6f)
;
	private float scale;
    private FontSize(float scale) {
        this.scale =scale;
    }
    
    public float getScale() {
        return scale;
    }
}
