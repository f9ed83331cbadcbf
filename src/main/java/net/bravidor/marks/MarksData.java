/*
 * Holds the process-wide list of mark types and refreshes it through RequestMarksListTask on the
 * app task manager. A successful task replaces the list, and a failure leaves the old one.
 * refreshMarks resets the stored request time so the task skips its one-day cached copy.
 */
package net.bravidor.marks;

import android.content.Context;

import com.dalneno.common.task.TaskCallback;
import com.dalneno.common.util.PreferenceHelper;

import java.util.ArrayList;

import net.bravidor.XPhoneApp;

public class MarksData {
    /**
     * On success this is replaced, not filled in place. A caller holding a list from an earlier
     * getMarks keeps the old contents.
     */
    static ArrayList<MarkInfo> marks = new ArrayList<MarkInfo>();

    public static ArrayList<MarkInfo> getMarks() {
        return marks;
    }

    public static final void requestMarks(Context mContext) {
        RequestMarksListTask task = new RequestMarksListTask(mContext);
        task.setCallback(new TaskCallback() {

            @Override
            public void onFailed(Exception e) {

            }

            @Override
            public void onSuccess(Object result) {
                marks = (ArrayList<MarkInfo>) result;
            }

        });
        XPhoneApp.getInstance().getTaskManager().addTask(task);
    }
    public static void clearMarks(){
        marks.clear();
    }
    public static void refreshMarks(Context mContext){
        // -1 fails the time check in RequestMarksListTask.readFromLocal, forcing a network fetch.
        PreferenceHelper.putLong(mContext, "MAIN_REUEST_MARKS_LIST_LAST", -1L);
        requestMarks(mContext);
    }
    /**
     * True when at least one mark allows marking; false for a null or empty list.
     */
    public static boolean canMarkAny(){
        boolean isEnbale = false;
        if (marks != null){
            for (MarkInfo mark : marks){
                if (mark.canMark()){
                    isEnbale = true;
                    break;
                }
            }
        }
        return isEnbale;
    }
}
