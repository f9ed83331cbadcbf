/*
 * Kinds of placeholder avatar; getDefaultAvatar caches one bitmap per constant.
 */
package net.bravidor.data;

public enum DataContacts$DefaultAvatar {
	CONTACT, ORGANIZATION, GROUP
}
