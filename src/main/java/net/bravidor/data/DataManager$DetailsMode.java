/*
 * Names the details view modes; a back press returns to NORMAL.
 */
package net.bravidor.data;

public enum DataManager$DetailsMode {
  NORMAL, PREVIEW_AVATAR
}
