/*
 * Service looper thread that, once ready, publishes its handler and replays message codes queued
 * before it existed.
 */
package net.bravidor;

import android.os.HandlerThread;

class ServiceHandlerThread extends HandlerThread {

    final XPhoneService service;

    ServiceHandlerThread(XPhoneService owner, String name, int priority) {
        super(name,priority);
        service = owner;
    }

    @Override
    protected void onLooperPrepared() {
        ServiceHandler handler = new ServiceHandler(this,getLooper());
        // Publishing, replaying and clearing happen under the pendingMessages lock, so a code
        // queued by code that locks the same list is neither lost nor sent twice.
        synchronized(service.pendingMessages) {
            XPhoneService.handler = handler;
            for(final int msg : service.pendingMessages) {
                XPhoneService.handler.sendEmptyMessage(msg);
            }
            service.pendingMessages.clear();
        }
    }
}
