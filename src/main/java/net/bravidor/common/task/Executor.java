/*
 * Forwards tasks to a ThreadPoolExecutor. Once the pool is shut down, tasks are dropped with a log
 * line, and any exception thrown by execute, such as a rejection, is silently discarded.
 */
package net.bravidor.common.task;

import com.dalneno.common.util.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class Executor implements java.util.concurrent.Executor {
	
	ThreadPoolExecutor pool;
	
	BlockingQueue<Runnable> queue;
	
	public void submitTask(Runnable runnable) {
		if (pool.isShutdown()) {
			LogUtil.log("can not add task cause thread is shut down");
		} else {
			try {
				pool.execute(runnable);
			}catch (Exception e) {}
		}
	}
	
	@Override
	public void execute(Runnable command) {
		submitTask(command);
	}

}
