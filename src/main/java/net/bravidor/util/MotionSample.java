/*
 * Holds one touch sample: its timestamp and x and y coordinates.
 */
package net.bravidor.util;

class MotionSample {
	long timestamp;
	float x, y;
	public MotionSample(long stamp, float px, float py) {
		timestamp = stamp;
		x = px;
		y = py;
	}
}
