/*
 * Annotation carrying one flag, mainThread, which defaults to true.
 */
package com.dalneno.common.task;

public @interface CallbackThreadMode {

	public boolean mainThread() default true;
	
}
