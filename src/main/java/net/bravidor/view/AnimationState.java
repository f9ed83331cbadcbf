/*
 * Holds one animation's owning ScrollPosition, its start time, and its start and end values.
 */
package net.bravidor.view;

class AnimationState
{
	final ScrollPosition owner;
	long startTime;
	float fromValue;
	private float toValue;

	public AnimationState( ScrollPosition owner, long startTime, float from, float toValue )
	{
		this.owner = owner;
		this.startTime = startTime;
		fromValue = from;
		this.toValue = toValue;
	}

}
