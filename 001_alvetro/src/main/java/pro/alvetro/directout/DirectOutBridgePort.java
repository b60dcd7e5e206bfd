/*
 * Serial port extension for network bridge ports given as "host:port" strings. It resolves the
 * host, builds a bridge communication strategy on it, and offers every registered DirectOut serial
 * controller except the MADI bridge ones to a DirectOutPortHelper. If the helper reports false,
 * the strategy's port is closed before the method returns false.
 */
package pro.alvetro.directout;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.vendor.SerialPortExtension;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.directout.api.DirectOutMadiBridgeDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtension;
import pro.alvetro.directout.bridge.BridgePortCommunicationStrategy;
import pro.alvetro.directout.controller.DirectOutPortHelper;

@Extension
public class DirectOutBridgePort implements SerialPortExtension {

	@Override
	@SuppressWarnings("unchecked")
	public boolean manage(String port) {
		DirectOutPortHelper directOutPortHelper = new DirectOutPortHelper();

		String[] split = port.split(":");
		InetAddress address;
		if (split.length != 2) {
			LogManager.getLogger().warn("Port not valid [" + port + "]");
			return false;
		}
		try {
			// getByName accepts a literal IP or a host name, and a host name may need a name
			// lookup; input that cannot be resolved returns false.
			address = InetAddress.getByName(split[0]);
		} catch (UnknownHostException e) {
			LogManager.getLogger().error("IP not valid (" + split[0] + ")");
			return false;
		}

		// The port part stays a string here and is not parsed or range-checked in this method.
		CommunicationStrategy communicationStrategy = new BridgePortCommunicationStrategy(address, split[1]);
		directOutPortHelper.setCommunicationStrategy(communicationStrategy);
		IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
		List<DirectOutSerialDeviceControllerExtension> controllableDevices =
			iPlugInManager.getExtensions(DirectOutSerialDeviceControllerExtension.class);
		// Madi bridge devices are excluded from this port
		List<DirectOutSerialDeviceControllerExtension> toBeRemoved = new ArrayList<>();
		// Matches are gathered first and removed afterwards, because removing inside a for-each
		// loop would typically throw ConcurrentModificationException.
		for (DirectOutSerialDeviceControllerExtension directOutSerialDeviceControllerExtension : (List<DirectOutSerialDeviceControllerExtension>) controllableDevices) {
			if (directOutSerialDeviceControllerExtension instanceof DirectOutMadiBridgeDeviceControllerExtension)
				toBeRemoved.add(directOutSerialDeviceControllerExtension);
		}
		controllableDevices.removeAll(toBeRemoved);
		boolean ifCanManageStartControllers = directOutPortHelper.ifCanManageStartControllers(controllableDevices);
		// Closing on failure is the only cleanup in this method; on success the strategy is left
		// with the helper.
		if (!ifCanManageStartControllers)
			communicationStrategy.closePort();
		return ifCanManageStartControllers;
	}

}
