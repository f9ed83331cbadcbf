/*
 * Drives cursor blinking: message 1 flips the owning cursor's visibility, which schedules the next
 * tick, then lets the cursor stop itself when idle.
 */
package net.bravidor.contact;

import android.os.Handler;
import android.os.Message;

class CursorHandler extends Handler {
	final PhonepadCursor owner;

	CursorHandler(PhonepadCursor owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
		case 1:
			this.owner.setBlinking(!this.owner.isCursorVisible());
			this.owner.stopIfIdle();
		default:
			super.handleMessage(message);
		}
	}
}
