/*
 * Orders contacts by their sort key for the display-name setting in Settings; equal keys fall back
 * to the reversed id difference.
 */
package net.bravidor.data;

import java.util.Comparator;

import net.bravidor.engine.Contact;
import net.bravidor.engine.Contact$DisplayName;

final class DataContacts$2 implements Comparator<Contact> {
	public int compare(Contact lhs, Contact rhs) {
		Contact$DisplayName displayName = Settings.getSortOrder() ;
        int result = lhs.getSortKey(displayName).compareTo(rhs.getSortKey(displayName));
        return result == 0 ? (int) (rhs.getId() - lhs.getId()) : result ;
    }
}
