/*
 * Orders search results by ascending depth. Equal depths between distinct contacts go to
 * T9Matcher.quaternaryComparator, and results of one contact are ordered by ascending index.
 */
package net.bravidor.util;

import java.util.Comparator;

final class DepthComparator implements Comparator<SearchResult> {
	@Override
	public int compare(SearchResult graph1, SearchResult graph2) {
		int retval = 0;
		if (graph1.depth < graph2.depth) {
			retval = -1;
		} else if (graph1.depth > graph2.depth) {
			retval = 1;
		} else {
			// Contacts are compared by reference, and a null contact on either side makes
			// equal-depth results tie.
			if (graph1.contact != null && graph2.contact != null) {
				if (graph1.contact != graph2.contact) {
					retval = T9Matcher.quaternaryComparator.compare(graph1, graph2);
				} else {
					if (graph1.index < graph2.index) {
						retval = -1;
					} else if (graph1.index > graph2.index) {
						retval = 1;
					} else {
						retval = 0;
					}
				}
			} else {
				retval = 0;
			}
		}
		return retval;
	}
}
