/*
 * Scheduled task for an HttpController. Each run asks the controller's invoker to execute,
 * retrying up to three times on any exception. Every failure is logged as a warning and, if all
 * three fail, the last one as an error.
 */
package pro.alvetro.components.controller.http;

import org.apache.logging.log4j.LogManager;

public class Writer implements Runnable {

	private static byte MAX_RETRY_COUNT = 3;

	private HttpController httpController;

	Writer(HttpController httpController) {
		this.httpController = httpController;
	}

	@Override
	public void run() {
		Exception lastException = null;
		byte retryCount = 0;
		boolean success = false;
		while (!success && retryCount < MAX_RETRY_COUNT) {
			try {
				httpController.getCommandInvoker().execute(httpController);
				success = true;
			} catch (Exception e) {
				lastException = e;
				LogManager.getLogger().warn("Exception '" + e.getMessage() + "'", e);
				retryCount++;
			}
		}
		// A failed run always has a last exception, since the loop ran at least once.
		if (!success && lastException != null) {
			LogManager.getLogger().error(lastException.getMessage(), lastException);
		}
	}
}
