package com.rensatec.wallet.managers.model;

import com.rensatec.wallet.managers.TaskManager;

/**
 * Class with task data to pack data and process them.
 */
public class TaskThread {

	/**
	 * Wraps the task so its outcome reaches the TaskManager: success after run returns, failure if
	 * it throws an Exception. Errors are not caught.
	 */
	public class TaskRunnable implements Runnable
	{
		public Runnable runnable;

		/**
		 * Separate from the outer TaskThread token and must be set for the callbacks to find the
		 * task. A null token makes them do nothing.
		 */
		public String token;
		
		public TaskRunnable(Runnable runnable)
		{
			this.runnable = runnable;
		}
		
		public String getToken() {
			return token;
		}

		@Override
		public void run() {

			// With no task manager, the wrapped runnable is not run at all.
			if(TaskThread.this.taskManager != null)
			{
				try {
					
					if(this.runnable != null)
					{
						// Run the task
						runnable.run();
					}
					
					// Invoke success in main thread
					TaskThread.this.taskManager.invokeTaskSuccessInMainThread(this.token);

				} catch (Exception e) {

					// Invoke failure in main thread
					TaskThread.this.taskManager.invokeTaskFailureInMainThread(this.token, e);
				}
			}
		}

		public void setToken(String token) {
			this.token = token;
		}
		
	}
	
	public String name;

	public String token;

	public TaskManager taskManager;
	
	public TaskRunnable taskRunnable;
	
	
	/**
	 * Instantiates a new task thread.
	 * 
	 * @param taskManager
	 *            the task manager
	 * @param name
	 *            the name
	 * @param token
	 *            the token
	 * @param taskRunnable
	 * 			  the task to execute
	 */
	public TaskThread(TaskManager taskManager, String name, String token, TaskRunnable taskRunnable) {
		super();
		this.taskManager = taskManager;
		this.name = name;
		this.token = token;
		this.taskRunnable = taskRunnable;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets the task to execute.
	 * 
	 * @return the task
	 */
	public TaskRunnable getTaskRunnable() {
		return taskRunnable;
	}

	/**
	 * Gets the token.
	 * 
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}



	/**
	 * Sets the token.
	 * 
	 * @param token
	 *            the new token
	 */
	public void setToken(String token) {
		this.token = token;
	}

}
