/*
 * Handler on the service thread's looper that turns message codes into service actions: 1
 * schedules the service's delayed start, and 2 calls the number carried as a String in msg.obj.
 * Other codes are ignored.
 */
package net.bravidor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.bravidor.contact.ContactActions;
import net.bravidor.util.AppHelper;

class ServiceHandler extends Handler {

    final ServiceHandlerThread thread;

    ServiceHandler(ServiceHandlerThread owner, Looper looper) {
        super(looper);
        thread = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1: {
                thread.service.scheduleDelayedStart();
            } break;
            case 2: {
                ContactActions.callNumber(AppHelper.getContext(),(String) msg.obj,false,null);
            } break;
        }
    }
}
