/*
 * Empty constants interface; it declares no members.
 */
package net.bravidor.common.data;

public interface UrlConst {

}
