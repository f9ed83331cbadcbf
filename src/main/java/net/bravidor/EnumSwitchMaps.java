/*
 * Builds int lookup tables that map each enum constant's ordinal to a small case number, one table
 * per enum, for switch statements elsewhere. Each table is sized to its enum's values() length, so
 * every ordinal has a slot. Slots that are never filled stay 0 and match no numbered case. Every
 * assignment sits in its own try/catch for NoSuchFieldError, so a constant missing from the enum
 * at run time leaves only its own slot at 0 while the others still get filled.
 */
package net.bravidor;

import net.bravidor.contact.FieldType;
import net.bravidor.contact.ViewMode;
import net.bravidor.contact.CoverTextPosition;
import net.bravidor.controller.ChoicePolicy;
import net.bravidor.contact.MainTab;

// Ordinal lookup tables used by switch statements over these enums
class EnumSwitchMaps {
    /**
     * Sized at declaration; the other tables are created in the static block, each just before it
     * is filled.
     */
    static final int[] $SwitchMap$net$bravidor$contact$OverlayPosition = new int[CoverTextPosition.values().length];
    static final int[] $SwitchMap$net$bravidor$contact$DetailKind;
    static final int[] $SwitchMap$net$bravidor$contact$PrimaryCallMode;
    static final int[] $SwitchMap$net$bravidor$contact$Screen;
    static final int[] $SwitchMap$net$bravidor$contact$ListMode;

    static {
        try {
            // Whatever ordinal NONE has, that slot gets 1; UNDER gets 2 and ABOVE gets 3. The
            // numbers follow the order of these lines, not the enum's ordinals.
            $SwitchMap$net$bravidor$contact$OverlayPosition[CoverTextPosition.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$OverlayPosition[CoverTextPosition.UNDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$OverlayPosition[CoverTextPosition.ABOVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // This array must exist before the assignments below. Indexing a null array would throw
        // NullPointerException, which the NoSuchFieldError handlers do not catch.
        $SwitchMap$net$bravidor$contact$DetailKind = new int[FieldType.values().length];
        try {
            $SwitchMap$net$bravidor$contact$DetailKind[FieldType.PHONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$DetailKind[FieldType.EMAIL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$DetailKind[FieldType.EXTRA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Four cases: NEVER 1, IF_CALL_IS_NOT_PRIMARY 2, ALWAYS 3, IF_PRIMARY_NOT_EXIST 4. Any
        // other ChoicePolicy constant keeps 0.
        $SwitchMap$net$bravidor$contact$PrimaryCallMode = new int[ChoicePolicy.values().length];
        try {
            $SwitchMap$net$bravidor$contact$PrimaryCallMode[ChoicePolicy.NEVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$PrimaryCallMode[ChoicePolicy.IF_CALL_IS_NOT_PRIMARY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$PrimaryCallMode[ChoicePolicy.ALWAYS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$PrimaryCallMode[ChoicePolicy.IF_PRIMARY_NOT_EXIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // PHONEPAD through DETAILS map to 1 through 4 in the order listed.
        $SwitchMap$net$bravidor$contact$Screen = new int[MainTab.values().length];
        try {
            $SwitchMap$net$bravidor$contact$Screen[MainTab.PHONEPAD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$Screen[MainTab.CONTACTS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$Screen[MainTab.FAVORITES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$Screen[MainTab.DETAILS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // SELECT 1, NORMAL 2, GROUP_EDIT 3; any other ViewMode constant stays 0.
        $SwitchMap$net$bravidor$contact$ListMode = new int[ViewMode.values().length];
        try {
            $SwitchMap$net$bravidor$contact$ListMode[ViewMode.SELECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$ListMode[ViewMode.NORMAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$net$bravidor$contact$ListMode[ViewMode.GROUP_EDIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
