/*
 * Serial port extension for DONet ports identified by a number. Any port string that parses as an
 * integer is wrapped in a DONet communication strategy and offered to a DirectOutPortHelper along
 * with every registered DONet-enabled controller extension. The helper's result is returned.
 */
package pro.alvetro.directout;

import java.util.List;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.SerialPortExtension;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.DirectOutPortHelper;
import pro.alvetro.directout.donet.DONetPortCommunicationStrategy;

@Extension
public class DirectOutDONetPort implements SerialPortExtension {

	@Override
	public boolean manage(String port) {
        try {
            // This call is used only as a check: "5" passes, while "COM3", "" or null throw and
            // yield false.
            Integer.valueOf(port);
        } catch (Exception e) {
            return false;
        }
		DirectOutPortHelper directOutPortHelper = new DirectOutPortHelper();
		// The strategy receives the original string, not the parsed number.
		CommunicationStrategy communicationStrategy = new DONetPortCommunicationStrategy(port);
		directOutPortHelper.setCommunicationStrategy(communicationStrategy);
		IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
		List<DirectOutSerialDeviceControllerExtensionDONetEnabled> controllableDevices = iPlugInManager.getExtensions(DirectOutSerialDeviceControllerExtensionDONetEnabled.class);
		return directOutPortHelper.ifCanManageStartControllers(controllableDevices);
	}

}
