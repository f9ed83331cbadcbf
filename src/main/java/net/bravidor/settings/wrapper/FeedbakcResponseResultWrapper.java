/*
 * Empty type used as the result type argument of feedback responses; it carries no fields.
 */
package net.bravidor.settings.wrapper;

import net.bravidor.common.unproguard.IUnProguard;

public class FeedbakcResponseResultWrapper implements IUnProguard {
}
