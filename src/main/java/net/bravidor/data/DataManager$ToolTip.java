/*
 * Names the tooltips; each is saved as shown by its ordinal.
 */
package net.bravidor.data;

public enum DataManager$ToolTip {
  GROUP_ADD_AND_EDIT, GROUP_ACTION_AND_DETAILS, GROUP_CUSTOMIZE,
  DETAILS_ACTION, THEMES_SUPPORT
}
