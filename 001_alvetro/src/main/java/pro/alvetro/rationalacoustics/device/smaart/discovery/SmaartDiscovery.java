/*
 * Runs one discovery round through a single shared instance. It starts the reply server on port
 * 30000, queues one broadcaster per Smaart version on the shared executor, waits five seconds and
 * then stops the server.
 */
package pro.alvetro.rationalacoustics.device.smaart.discovery;

import java.net.SocketException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.utils.Executor;
import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;
import pro.alvetro.rationalacoustics.device.smaart.discovery.server.NettyDiscoveryServerThread;

public class SmaartDiscovery {

	private static final SmaartDiscovery instance = new SmaartDiscovery();

	public static SmaartDiscovery getInstance() {
		return SmaartDiscovery.instance;
	}

	private NettyDiscoveryServerThread discoveryServerThread;

	private SmaartDiscovery() {

	}

	public void doDiscovery() {

		discoveryServerThread = new NettyDiscoveryServerThread();
		// run is called directly, so the server binds on the calling thread before any query is
		// queued.
		discoveryServerThread.run();

		SmaartEnums.SoftwareVersion[] versions = SmaartEnums.SoftwareVersion.values();
		for (SmaartEnums.SoftwareVersion version : versions) {
			try {
				Executor.getExecutor().submit(new SmaartDiscoverer(version, 30000));
			} catch (SocketException e) {
				LogManager.getLogger().error(e.getMessage(), e);
			}
		}

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
		discoveryServerThread.stop();
	}

}
