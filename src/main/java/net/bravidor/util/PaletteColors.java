/*
 * Holds up to four palette colours, with UNSET_COLOR marking a slot as absent. The has* checks
 * compare against that value, so a real colour equal to UNSET_COLOR also reads as unset.
 */
package net.bravidor.util;

import android.graphics.Color;

public final class PaletteColors {
   public static final int UNSET_COLOR      = Color.rgb(255, 0, 255);
   /**
    * Shared instance whose four slots are all unset.
    */
   public static final PaletteColors UNSET  = new PaletteColors(UNSET_COLOR, UNSET_COLOR, UNSET_COLOR, UNSET_COLOR); 
   
   public int primary      = UNSET_COLOR;
   public int secondary    = UNSET_COLOR;
   public int tertiary     = UNSET_COLOR;
   public int quaternary   = UNSET_COLOR;
   
   public PaletteColors() {
   }
   
   /**
    * Sets only primary; the other three slots stay unset, so hasSecondary, hasTertiary and
    * hasQuaternary all return false.
    */
   public PaletteColors(int primary) {
      this(primary, UNSET_COLOR, UNSET_COLOR, UNSET_COLOR);
   }
   
   public PaletteColors(int primary, int secondary, int tertiary, int quaternary) {
      this.primary = primary;
      this.secondary = secondary;
      this.tertiary = tertiary;
      this.quaternary = quaternary;
   }
   
   public boolean hasSecondary() {
      return secondary != UNSET_COLOR;
   }
   
   public boolean hasTertiary() {
      return tertiary != UNSET_COLOR;
   }
   
   public boolean hasQuaternary() {
      return quaternary != UNSET_COLOR;
   }
}
