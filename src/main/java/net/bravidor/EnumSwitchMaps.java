package net.bravidor;

import net.bravidor.contact.DetailKind;
import net.bravidor.contact.ListMode;
import net.bravidor.contact.OverlayPosition;
import net.bravidor.contact.PrimaryCallMode;
import net.bravidor.contact.Screen;

// Ordinal lookup tables used by switch statements over these enums
class EnumSwitchMaps {
    /**
     * Each array has one slot per enum constant. A slot holds a 1-based case number, or 0 for a
     * constant with no case, which goes to default.
     */
    static final int[] $SwitchMap$net$bravidor$contact$OverlayPosition = new int[OverlayPosition.values().length];
    static final int[] $SwitchMap$net$bravidor$contact$DetailKind;
    static final int[] $SwitchMap$net$bravidor$contact$PrimaryCallMode;
    static final int[] $SwitchMap$net$bravidor$contact$Screen;
    static final int[] $SwitchMap$net$bravidor$contact$ListMode;

    static {
        // NoSuchFieldError is swallowed so that a constant missing at run time leaves its slot at
        // 0 instead of failing class initialisation.
        try {
            // Example: if NONE has ordinal 0, slot 0 holds 1, and a switch on NONE takes the first
            // case.
            $SwitchMap$net$bravidor$contact$OverlayPosition[OverlayPosition.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$OverlayPosition[OverlayPosition.UNDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$OverlayPosition[OverlayPosition.ABOVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Sized from values().length at class load, so an added constant gets a 0 slot until a
        // mapping line is written for it.
        $SwitchMap$net$bravidor$contact$DetailKind = new int[DetailKind.values().length];
        try {
            $SwitchMap$net$bravidor$contact$DetailKind[DetailKind.PHONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$DetailKind[DetailKind.EMAIL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$DetailKind[DetailKind.EXTRA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Case numbers 1 to 4 follow the order of these lines, which need not match the ordinals.
        $SwitchMap$net$bravidor$contact$PrimaryCallMode = new int[PrimaryCallMode.values().length];
        try {
            $SwitchMap$net$bravidor$contact$PrimaryCallMode[PrimaryCallMode.NEVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$PrimaryCallMode[PrimaryCallMode.IF_CALL_IS_NOT_PRIMARY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$PrimaryCallMode[PrimaryCallMode.ALWAYS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$PrimaryCallMode[PrimaryCallMode.IF_PRIMARY_NOT_EXIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$net$bravidor$contact$Screen = new int[Screen.values().length];
        try {
            $SwitchMap$net$bravidor$contact$Screen[Screen.PHONEPAD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$Screen[Screen.CONTACTS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$Screen[Screen.FAVORITES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$Screen[Screen.DETAILS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$net$bravidor$contact$ListMode = new int[ListMode.values().length];
        try {
            $SwitchMap$net$bravidor$contact$ListMode[ListMode.SELECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$ListMode[ListMode.NORMAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$ListMode[ListMode.GROUP_EDIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
