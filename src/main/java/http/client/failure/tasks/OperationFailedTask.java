package http.client.failure.tasks;

import com.cybenor.blocks.xhclient.XmlHttpClient;

/**
 * Reports a failed operation to its client on the thread of the handler it is posted to.
 */
public class OperationFailedTask implements Runnable {

	private final XmlHttpClient client;
	private final String token;
	private final Throwable error;

	public OperationFailedTask(XmlHttpClient client, String token, Throwable error) {
		this.client = client;
		this.token = token;
		this.error = error;
	}

	@Override
	public void run() {
		try {
			client.operationFailed(token, error);
		} catch (Throwable e) {
			client.logger.logThrowable("HttpClient", e);
		}
	}
}
