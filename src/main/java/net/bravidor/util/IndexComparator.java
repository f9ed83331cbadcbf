/*
 * Orders search results by ascending index only; ties between distinct non-null contacts go to
 * T9Matcher.quaternaryComparator.
 */
package net.bravidor.util;

import java.util.Comparator;

final class IndexComparator implements Comparator<SearchResult> {

	@Override
	public int compare(SearchResult graph1, SearchResult graph2) {
		if (graph1.index < graph2.index) {
			return -1;
		} else if (graph1.index > graph2.index) {
			return 1;
		} else {
			if (graph1.contact != null && graph2.contact != null && graph1.contact != graph2.contact) {
				return T9Matcher.quaternaryComparator.compare(graph1, graph2);
			}
			return 0;
		}
	}
}
