/*
 * Orders search results by ascending index, then ascending depth, then distinct contacts by
 * T9Matcher.quaternaryComparator.
 */
package net.bravidor.util;

import java.util.Comparator;

final class RowFirstComparator implements Comparator<SearchResult> {

	@Override
	public int compare(SearchResult graph1, SearchResult graph2) {
		if (graph1.index < graph2.index) {
			return -1;
		} else if (graph1.index > graph2.index) {
			return 1;
		} else {
			// indexes are equal
			if (graph1.depth < graph2.depth) {
				return -1;
			} else if (graph1.depth > graph2.depth) {
				return 1;
			} else {
				// indexes & depths are equal
				if (graph1.contact != null && graph2.contact != null && graph1.contact != graph2.contact) {
					return T9Matcher.quaternaryComparator.compare(graph1, graph2);
				}
				return 0;
			}
		}
	}
}
