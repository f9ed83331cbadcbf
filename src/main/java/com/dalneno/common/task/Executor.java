/*
 * Runs tasks on a ThreadPoolExecutor with maxPoolSize as both core and maximum size, and tasks
 * beyond that wait in an unbounded LinkedBlockingQueue. runningTasks tracks what is executing:
 * beforeExecute offers each task and afterExecute removes it. addTask ignores tasks once the pool
 * is shut down and catches and ignores any exception from execute.
 */
package com.dalneno.common.task;

import com.dalneno.common.util.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Executor implements java.util.concurrent.Executor {

	BlockingQueue<Runnable> runningTasks;
	BlockingQueue<Runnable> taskQueue;
	private String name;
	ThreadFactory threadFactory = null;

	ThreadPoolExecutor threadPool = null;

	/**
	 * maxPoolSize must be at least 1, since ArrayBlockingQueue and ThreadPoolExecutor both throw
	 * IllegalArgumentException for zero; matching the capacity to the thread count gives each
	 * running task a slot.
	 */
	public Executor(ThreadFactory threadFactory, String name, int maxPoolSize) {
		this.threadFactory = threadFactory;
		this.name = name;
		this.taskQueue = new LinkedBlockingQueue<Runnable>();
		runningTasks = new ArrayBlockingQueue<Runnable>(maxPoolSize);
		threadPool = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
				threadFactory) {
			@Override
			protected void afterExecute(Runnable r, Throwable t) {
				super.afterExecute(r, t);
				runningTasks.remove(r);
			}

			@Override
			protected void beforeExecute(Thread t, Runnable r) {
				super.beforeExecute(t, r);
				runningTasks.offer(r);
			}
		};
	}

	/**
	 * 添加到线程池
	 * 
	 * @param task
	 */
	public void addTask(final Runnable task) {
		if (threadPool.isShutdown()) {
			LogUtil.log("can not add task cause thread is shut down");
			return;
		}

		try {
			threadPool.execute(task);
		} catch (Exception e) {
		}
	}

	@Override
	public void execute(Runnable command) {
		addTask(command);
	}
}
