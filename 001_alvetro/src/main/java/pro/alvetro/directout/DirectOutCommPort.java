/*
 * Serial port extension for local COM and tty ports. A platform-dependent name filter rejects
 * unrelated ports with a warning. Ports that pass get a jSerialComm-backed strategy handed to a
 * DirectOutPortHelper, which tries every registered DirectOut serial controller except the MADI
 * bridge ones. If no controller takes the port, an error is logged and the method returns false.
 */
package pro.alvetro.directout;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.vendor.SerialPortExtension;
import pro.alvetro.components.controller.serial.CommPortCommunicationStrategy;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.directout.api.DirectOutMadiBridgeDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtension;
import pro.alvetro.directout.controller.DirectOutPortHelper;
import pro.alvetro.domain.utils.OSValidator;

@Extension
public class DirectOutCommPort implements SerialPortExtension {

	/**
	 * The patterns must match the whole name. On x86 or Arm only ttyUSB followed by digits ending
	 * in an odd digit passes: ttyUSB1 and ttyUSB13 match, while ttyUSB2 and a bare ttyUSB do not.
	 * On other platforms, names containing cu.DORemotePort or starting with COM pass.
	 */
	private boolean portMatching(String port) {
		if (OSValidator.isX86() || OSValidator.isArm())
			return Pattern.matches("ttyUSB\\d*[13579]$", port);
		return Pattern.matches(".*?(cu\\.DORemotePort).*?", port) || Pattern.matches("COM.*", port);
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean manage(String port) {
		if (!portMatching(port)) {
			LogManager.getLogger().warn("Port not valid [" + port + "]");
			return false;
		}

		DirectOutPortHelper directOutPortHelper = new DirectOutPortHelper();
		// getCommPort looks the port up by the same name that passed the filter.
		CommunicationStrategy communicationStrategy = new CommPortCommunicationStrategy(SerialPort.getCommPort(port));
		directOutPortHelper.setCommunicationStrategy(communicationStrategy);
		IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
		List<DirectOutSerialDeviceControllerExtension> controllableDevices = iPlugInManager
			.getExtensions(DirectOutSerialDeviceControllerExtension.class);
		// Madi bridge devices are excluded from this port
		List<DirectOutSerialDeviceControllerExtension> toBeRemoved = new ArrayList<>();
		// Matches are collected into a separate list and removed in one pass, since removing
		// during the for-each loop would typically throw ConcurrentModificationException.
		for (DirectOutSerialDeviceControllerExtension directOutSerialDeviceControllerExtension : (List<DirectOutSerialDeviceControllerExtension>) controllableDevices) {
			if (directOutSerialDeviceControllerExtension instanceof DirectOutMadiBridgeDeviceControllerExtension)
				toBeRemoved.add(directOutSerialDeviceControllerExtension);
		}
		controllableDevices.removeAll(toBeRemoved);

		boolean result = directOutPortHelper.ifCanManageStartControllers(controllableDevices);
		if (!result)
			LogManager.getLogger().error("Error on port [" + port + "]");
		return result;
	}

}
