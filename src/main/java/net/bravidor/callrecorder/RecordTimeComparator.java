/*
 * Orders call records newest first by parsing each time string as a long; a record whose time is
 * not numeric makes the sort throw.
 */
package net.bravidor.callrecorder;

import java.util.Comparator;

class RecordTimeComparator implements Comparator {
	final  CallRecordList list ;
	RecordTimeComparator(  final CallRecordList list  )
	{
 		this. list=list;
 	}

	//列表按时间降序排列
	public int compareByTime(final CallRecord o1, final CallRecord o2) {
		return 	Long.compare(Long.parseLong(o2.time), Long.parseLong(o1.time));
	}

	@Override
	public int compare(final Object left, final Object right) {
		return  compareByTime(( CallRecord ) left,( CallRecord ) right);
	}
}
