/*
 * Row kinds of the face grid: face rows and spacer panels.
 */
package net.bravidor.cache;

enum FaceSection {
  FACES, PANEL
}
