/*
 * Tracks a blinking cursor over the phonepad's formatted digits. setActive allows activity only in
 * CALL_HISTORY mode with digits typed. setBlinking sets visibility and schedules message 1 on
 * blinkHandler, which CursorHandler answers by flipping visibility and calling stopIfIdle, so the
 * visible phase lasts 750 ms and the hidden one 450 ms. Changes of visibility or position post
 * PHONEPAD_CURSOR.
 */
package net.bravidor.contact;

import android.os.Handler;

public class PhonepadCursor {
	public final Handler blinkHandler;
	final PhonepadController owner;
	private boolean active;
	private boolean cursorVisible;
	private int cursorPos;

	public PhonepadCursor(PhonepadController owner) {
		this.owner = owner;
		this.blinkHandler = new CursorHandler(this);
	}

	public int clampPosition(int position) {
		// Keeps the position within the formatted text, e.g. length 5 turns 8 into 5 and -2 into
		// 0.
		return Math.max(0, Math.min(this.owner.getFormattedDigits(true).length(), position));
	}

	public void setBlinking(boolean visible) {
		// The cursor is never shown while inactive, whatever is requested.
		boolean shown = this.active && visible;
		if(this.cursorVisible != shown) {
			this.cursorVisible = shown;
			MainController.postEvent(StateEvent.PHONEPAD_CURSOR, (Object)null);
		}

		// Dropping pending ticks before scheduling keeps at most one blink message queued.
		this.blinkHandler.removeMessages(1);
		if(this.active) {
			this.blinkHandler.sendEmptyMessageDelayed(1, (long)(this.cursorVisible?750:450));
		}

	}

	public boolean isCursorVisible() {
		return this.cursorVisible;
	}

	public void stopIfIdle() {
		if(MainController.getTab() != MainTab.PHONEPAD || !MainController.getPhonePad().isT9Visible()) {
			this.setActive(false);
		}

	}

	public void setActive(boolean active) {
		this.active = active && this.owner.mode == ScreenMode.CALL_HISTORY && this.owner.digits.length() != 0;
		// setBlinking combines the requested flag with the computed field, so the cursor stays
		// hidden when the mode or empty digits forbid activity.
		this.setBlinking(active);
		// Only a request to deactivate resets the position; an activation that mode or empty
		// digits refuse keeps it.
		if(!active) {
			this.resetCursor();
		}

	}

	public void setCursorPosition(int position) {
		position = this.clampPosition(position);
		if(this.cursorPos != position) {
			this.cursorPos = position;
			MainController.postEvent(StateEvent.PHONEPAD_CURSOR, (Object)null);
		}

	}

	public void resetCursor() {
		this.setCursorPosition(0);
	}

	public int clampCursorPosition() {
		// Re-clamps the stored position after the digits shrink, without posting an event.
		this.cursorPos = this.clampPosition(this.cursorPos);
		return this.cursorPos;
	}

	public boolean isActive() {
		return this.active;
	}
}
