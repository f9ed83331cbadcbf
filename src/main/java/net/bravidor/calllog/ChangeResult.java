/*
 * Base result type whose hasChanges gates transformation and observer delivery.
 */
package net.bravidor.calllog;

public abstract class ChangeResult {	
	public abstract boolean hasChanges();
}
