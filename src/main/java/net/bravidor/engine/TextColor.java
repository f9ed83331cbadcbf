/*
 * Bundles up to four colour ints, where the NO_COLOR sentinel marks an unset slot. The has methods
 * test the second to fourth slots against it, and EMPTY has all four unset.
 */
package net.bravidor.engine;

import android.graphics.Color;

public final class TextColor {
    /**
     * Any slot holding exactly this magenta value counts as absent.
     */
    public static final int NO_COLOR = Color.rgb(255,0,255);
    public static final TextColor EMPTY = new TextColor(
            NO_COLOR,NO_COLOR,NO_COLOR,NO_COLOR);
    public int first = NO_COLOR, second = NO_COLOR, 
               third = NO_COLOR, fourth = NO_COLOR;
    
    public TextColor() {}
    public TextColor(int first) {
        this(first,NO_COLOR,NO_COLOR,NO_COLOR);
    }
    public TextColor(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
    public boolean hasSecond() {
        return second != NO_COLOR;
    }
    public boolean hasThird() {
        return third != NO_COLOR;
    }
    public boolean hasFourth() {
        return fourth != NO_COLOR;
    }
}
