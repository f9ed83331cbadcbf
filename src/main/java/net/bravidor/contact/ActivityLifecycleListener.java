/*
 * Dispatches each lifecycle callback to static state in MainController, choosing the handling by
 * the class of the activity AppHelper reports as current. For XPhoneActivity it drives
 * initialization, the active flag, the pending exit action and mainEnabled. For
 * ChooseContactActivity it only resets the contact list mode on search and finishes the activity
 * on stop. Visibility changes go unchanged to MainController.onDataRefreshed, and unlisted events
 * or other activity types are ignored.
 */
package net.bravidor.contact;

import android.app.Activity;

import net.bravidor.ChooseContactActivity;
import net.bravidor.XPhoneActivity;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;

/**
 * Routes activity lifecycle events to the main controller
 */

final class ActivityLifecycleListener implements LifecycleListener {
    @Override
    public void onLifecycleEvent( LifecycleEvent event ) {
        // The event carries no activity, so the target is whatever AppHelper reports as current; a
        // null activity fails both instanceof checks and nothing happens.
        Activity activity = AppHelper.getActivity();
        if( activity instanceof XPhoneActivity ) {
            switch( event ) {
                case ON_CREATE:
                    // Creating our activity
                    MainController.postEvent( StateEvent.INITIALIZE, null );
                    MainController.setActive( true );
                    break;
                case ON_NEW_INTENT:
                    // New Intent is delivered to us
                    MainController.setActive( true );
                    break;
                case ON_SEARCH_REQUESTED:
                    // A search request moves to the contacts tab and puts the contact list back
                    // into normal mode.
                    MainController.setTab( MainTab.CONTACTS );
                    MainController.getContactList().setMode( ContactsViewMode.NORMAL, false );
                    break;
                // Resume resets the pending action to UNKNOWN, so only an action set after this
                // point is handled by handlePendingAction on the next stop.
                case ON_RESUME:
                    // Resuming our activity
                    MainController.setPendingAction( ExitReason.UNKNOWN );
                    MainController.setScreen( Screen.MAIN );
                    // When the controller is already active the launch intent is handled here;
                    // otherwise this resume only sets the flag.
                    if( MainController.active ) {
                        MainController.handleLaunchIntent();
                    } else {
                        MainController.setActive( true );
                    }
                    // mainEnabled is false while the activity is resumed and becomes true again on
                    // stop, before the pending action runs.
                    MainController.mainEnabled = false;
                    break;
                case ON_STOP:
                    // Stopping our activity
                    MainController.mainEnabled = true;
                    MainController.handlePendingAction();
                    break;
            }
        } else if( activity instanceof ChooseContactActivity ) {
            switch( event ) {
                case ON_SEARCH_REQUESTED:
                    MainController.getContactList().setMode( ContactsViewMode.NORMAL, false );
                    break;
                case ON_STOP:
                    // The chooser activity is finished whenever it stops.
                    activity.finish();
                    break;
            }
        }
    }

    @Override
    public void onVisibilityChanged( boolean visible ) {
        // Notifications on visibility
        MainController.onDataRefreshed( visible );
    }
}
