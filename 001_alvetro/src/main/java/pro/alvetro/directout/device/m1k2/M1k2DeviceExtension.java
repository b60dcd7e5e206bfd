/*
 * Describes the device to the plugin host: display name, type key, accepted firmware versions and
 * a configuration parsed from the bundled m1k2.yaml. The configuration is read once, when the
 * class is initialised, into a static field shared by every subclass. initVirtualDevice resets a
 * virtual device's lockedXPSet status property to a new LockedXP.
 */
package pro.alvetro.directout.device.m1k2;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.directout.device.m1k2.domain.LockedXP;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

@Extension
public class M1k2DeviceExtension implements DeviceExtension {

	private static Configuration configuration;

	public final static String DEVICE_TYPE = "M1k2";
	public final static String DEVICE_NAME = "M.1k2";

	static {
		InputStream in = M1k2DeviceExtension.class.getClassLoader().getResourceAsStream("m1k2.yaml");
		ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
		try {
			configuration = mapper.readValue(in, Configuration.class);
		} catch (IOException e) {
			// On an IOException the failure is only logged and configuration stays null, so
			// getConfiguration then returns null.
			LogManager.getLogger().warn(e.getMessage(), e);
		}
	}

	@Override
	public String getName() {
		return DEVICE_NAME;
	}

	@Override
	public Pattern getFWVersion() {
		// Accepts 3.8.2 to 3.8.9, 3.8 with a patch of two or more digits, any 3.9.x, 3 with a
		// minor of two or more digits, and majors 4 to 9. For example, 3.8.1 fails and 3.8.10
		// passes.
		return Pattern.compile("^((3\\.8\\.[2-9])|(3\\.8\\.\\d{2,})|(3\\.9\\.\\d{1,})|(3\\.\\d{2,}\\.\\d{1,})|([4-9]\\.\\d{1,}\\.\\d{1,}))$");
	}

	@Override
	public String getDeviceType() {
		return DEVICE_TYPE;
	}

	@Override
	public Configuration getConfiguration() {
		return configuration;
	}

	public void initVirtualDevice(long virtualDeviceId) {
		VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

		PropertyFX lockedXPSet = virtualDeviceFX.getStatusProperty("lockedXPSet");
		lockedXPSet.setValue(new LockedXP());
	}
}
