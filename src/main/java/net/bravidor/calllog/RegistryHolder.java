/*
 * Holds one GroupLoader, created when this class is first initialized.
 */
package net.bravidor.calllog;

class RegistryHolder {
	static GroupLoader sharedRegistry = new GroupLoader();
}
