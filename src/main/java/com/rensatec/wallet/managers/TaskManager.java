package com.rensatec.wallet.managers;

import android.os.Handler;

import com.rensatec.wallet.managers.model.TaskThread;
import com.rensatec.wallet.tools.Tools;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Task manager to manage the task internal execution.
 */
public class TaskManager {

	private static final int CORE_POOL_SIZE = 2;

	private static final int NUMBER_OF_CORES = Runtime.getRuntime()
			.availableProcessors();

	private static final int MAXIMUM_POOL_SIZE = 4;

	public static final TimeUnit keepAliveTimeUnit = TimeUnit.SECONDS;

	private static final int KEEP_ALIVE_TIME = 10;

	/**
	 * Bound to the looper of the thread that builds the manager. Construct it on the main thread
	 * for the callbacks below to run there.
	 */
	public final Handler mainHandler = new Handler();

	public BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

	/**
	 * The queue is unbounded, so ThreadPoolExecutor never grows past the core threads. At most 2
	 * tasks run at once and the rest wait in the queue, whatever MAXIMUM_POOL_SIZE says.
	 */
	public ThreadPoolExecutor executor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
			keepAliveTimeUnit, workQueue);

	/**
	 * Keyed by task token. Hashtable rejects null keys, and the token checks in the callbacks keep
	 * null away from get and remove.
	 */
	public Map<String, TaskThread> taskThreads;

	/**
	 * Default constructor
	 */
	public TaskManager() {
		super();
		// Initialize task structures
		taskThreads = new Hashtable<String, TaskThread>();

	}

	/**
	 * Invoke task cancelled in main thread.
	 *
	 * @param token
	 *            the token
	 */
	public void invokeTaskCancelledInMainThread(final String token) {

		// To run the task in the UI main application thread
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Exceptions from the callback are logged here so they never reach the main
				// thread's looper.
				try {
					TaskManager.this.taskCancelled(token);
				} catch (Exception e) {
					Tools.logThrowable("TaskManager", e);
				}
			}
		});
	}

	/**
	 * Invoke task failure in main thread.
	 *
	 * @param token
	 *            the token
	 * @param throwable
	 *            the throwable
	 */
	public void invokeTaskFailureInMainThread(final String token,
			final Throwable throwable) {

		// To run the task in the UI main application thread
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					TaskManager.this.taskFailed(token, throwable);
				} catch (Exception e) {
					Tools.logThrowable("TaskManager", e);
				}
			}
		});
	}

	public void invokeTaskInSecondaryThread(TaskThread taskThread) {

		// A null task, or one without a runnable, is dropped with no success or failure callback.
		if (taskThread != null) {

			// Retrieve token
			String token = taskThread.getToken();

			try {
				// Run the task in a background thread
				if(taskThread.getTaskRunnable() != null)
				{
					// execute can throw, for example RejectedExecutionException. The catch turns
					// that into a failure callback on the main thread.
					executor.execute(taskThread.getTaskRunnable());
				}
			} catch (Exception e) {
				Tools.logThrowable("TaskManager", e);
				invokeTaskFailureInMainThread(token, e);
			}
		}

	}

	/**
	 * Invoke task success in main thread.
	 *
	 * @param token
	 *            the token
	 */
	public void invokeTaskSuccessInMainThread(final String token) {

		// To run the task in the UI main application thread
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					TaskManager.this.taskSuccess(token);
				} catch (Exception e) {
					Tools.logThrowable("TaskManager", e);
				}
			}
		});
	}

	
	public void processFinishedTask(TaskThread taskThread, boolean success)
	{
		// Get task data
		if (taskThread != null) {
			taskThread.getName();
			taskThread.getToken();

			// No handler is available for finished tasks, so this always fails
			throw new NullPointerException();
		}
		
	}
	/**
	 * Task cancelled. 
	 * 
	 * Retrieve the task data and process its finalization
	 * @param token
	 *            the token
	 */
	public void taskCancelled(String token) {
		Tools.logLine("TaskManager", "Task cancelled");

		TaskThread taskThread = null;
		if (token != null) {
			// Retrieve task manager data
			taskThread = taskThreads.get(token);

			// Check if data was stored 
			if (taskThread != null) {
				processFinishedTask(taskThread,false);
				
				// Delete data on map
				taskThreads.remove(token);
			}

		}

	}

	/**
	 * Task failed. 
	 * 
	 * Retrieve the task data and process its finalization
	 * @param token
	 *            the token
	 * @param throwable
	 *            the throwable
	 */
	public void taskFailed(String token, Throwable throwable) {

		// A null throwable is logged as "No message".
		Tools.logLine("TaskManager",
				"Task failed with error: "
						+ (throwable != null ? throwable.toString()
								: "No message"));

		TaskThread taskThread = null;
		if (token != null) {
			// Retrieve task manager
			taskThread = taskThreads.get(token);

			// Check if data was stored 
			if (taskThread != null) {
				processFinishedTask(taskThread,false);
				
				// Delete data on map
				taskThreads.remove(token);
			}

		}
	}

	/**
	 * Task success. 
	 * Retrieve the task data and process its finalization
	 * @param token
	 *            the token
	 */
	public void taskSuccess(String token) {
		Tools.logLine("TaskManager", "Task success");

		TaskThread taskThread = null;
		if (token != null) {
			// Retrieve task manager
			taskThread = taskThreads.get(token);

			// Check if data was stored
			if (taskThread != null) {
				processFinishedTask(taskThread,true);
				
				// Delete data on map
				taskThreads.remove(token);
			}

		}

	}



}
