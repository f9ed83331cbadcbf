/*
 * Holds one touch sample: a time with x and y.
 */
package net.bravidor.util;

class TimedPoint {
	long time;
	float touchX;
	float touchY;

	public TimedPoint(long time, float touchX, float touchY) {
		this.time = time;
		this.touchX = touchX;
		this.touchY = touchY;
	}
}
