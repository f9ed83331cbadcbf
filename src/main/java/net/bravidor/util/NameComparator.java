/*
 * Orders search results by contact sort key for T9Matcher.sortOrder, with results mapped to -1 or
 * 1. Both contacts must be non-null.
 */
package net.bravidor.util;

import java.util.Comparator;

final class NameComparator implements Comparator<SearchResult> {
	@Override
	public int compare(SearchResult graph1, SearchResult graph2) {
		int retval = graph1.contact.getSortKey(T9Matcher.sortOrder).compareTo(graph2.contact.getSortKey(T9Matcher.sortOrder));
		if (retval != 0) {
			retval = retval < 0 ? -1 : 1;
		} else {
			// Equal sort keys fall back to contact id, so distinct contacts never tie.
			retval = Long.compare(graph1.contact.getId(), graph2.contact.getId());
		}
		return retval;
	}
}
