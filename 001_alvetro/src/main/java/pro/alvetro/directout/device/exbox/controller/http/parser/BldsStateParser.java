/*
 * Decodes one BLDS status byte in one of two layouts, chosen on every call from the firmware
 * string of the controller's device. When isOldFW matches, parseBldsSwitching writes a trigger
 * mode into the property map and five per-input flags into the status map. Otherwise parseBldsEars
 * writes five earsBLDS flags into the status map. The firmware check runs before any decoding, so
 * a device whose firmware string changes switches layout on its next parse.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.Trigger;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class BldsStateParser extends Parser {
	
	public static final String OLD_FIRMWARE = "^(1\\.[3-6](\\.\\d+)*)$";
	/**
	 * With matches(), the whole string must fit one of the two alternatives. The second adds 1.7
	 * followed by parts that use only the digits 0 to 8, so "1.7.8" and "1.7.18" match while
	 * "1.7.9" does not.
	 */
	public static final String RAV_OLD_FIRMWARE = "^(1\\.[3-6](\\.\\d+)*)|(1\\.7(\\.[0-8]+)*)$";

	public BldsStateParser(ExBoxController controller) {
		super(controller);
	}

	@Override
	public void parse(String val) {
		if (this.isOldFW()) {
			this.parseBldsSwitching(val);
		} else {
			this.parseBldsEars(val);
		}
	}
	
	private boolean isOldFW() {
		ExBoxController controller = this.getController();
		long virtualDeviceId = controller.getVirtualDeviceId();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		String deviceType = virtualDevice.getDeviceType();
		
		VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
		String fw = ExBoxController.getFirmwareWithBuild(virtualDeviceFX);

		String regex;
		// Only the exact device type "ExBox.RAV" gets the wider pattern; any other type, including
		// null, uses OLD_FIRMWARE.
		boolean isRav = Objects.equals(deviceType, "ExBox.RAV");
		if (isRav) {
			regex = RAV_OLD_FIRMWARE;
		} else {
			regex = OLD_FIRMWARE;
		}

		Pattern pattern = Pattern.compile(regex);
		final Matcher matcher = pattern.matcher(fw);
		return matcher.matches();
	}
	
	private void parseBldsEars(String val) {
		byte code = Byte.parseByte(val);

		long virtualDeviceId = this.getController().getVirtualDeviceId();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Property> statusProperties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(),
				Property.class);

		Property earsBLDS1Property = statusProperties.get("earsBLDS1");
		Property earsBLDS2Property = statusProperties.get("earsBLDS2");
		Property earsBLDS3Property = statusProperties.get("earsBLDS3");
		Property earsBLDS4Property = statusProperties.get("earsBLDS4");
		Property earsBLDS5Property = statusProperties.get("earsBLDS5");

		// Bit indices 0 to 4 go to earsBLDS1 to earsBLDS5, and the local names mark SFP, BNC, SC,
		// NET64 and NET32 for each.
		boolean bldStateSFP = Bits.isBit(code, 0);
		boolean bldStateBNC = Bits.isBit(code, 1);
		boolean bldStateSC = Bits.isBit(code, 2);
		boolean bldStateNET64 = Bits.isBit(code, 3);
		boolean bldStateNET32 = Bits.isBit(code, 4);

		this.setPropertyValue(earsBLDS1Property, bldStateSFP);
		this.setPropertyValue(earsBLDS2Property, bldStateBNC);
		this.setPropertyValue(earsBLDS3Property, bldStateSC);
		this.setPropertyValue(earsBLDS4Property, bldStateNET64);
		this.setPropertyValue(earsBLDS5Property, bldStateNET32);
	}

	private void parseBldsSwitching(String val) {
		byte code = Byte.parseByte(val);
		// For a non-negative byte, % 4 keeps the result below 4: 22 % 4 is 2, which gives BLDS.
		Trigger trigger = Trigger.getFromCode((int) code % 4);

		long virtualDeviceId = this.getController().getVirtualDeviceId();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);
		Map<String,Property> statusProperties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);

		Property property = properties.get("trigger");
		this.setPropertyValue(property, trigger.getCode());

		// Bit indices 2 to 6 then go, in order, to bldsNetwork0132, bldsNetwork3364, bldsSC,
		// bldsBNC and bldsSFP, all in the status map, while the trigger went to the ordinary
		// property map.
		boolean bldsState = Bits.getBit(code, 2) == 1;
		Property bldsNetwork0132 = statusProperties.get("bldsNetwork0132");
		this.setPropertyValue(bldsNetwork0132, bldsState);

		bldsState = Bits.getBit(code, 3) == 1;
		Property bldsNetwork3364 = statusProperties.get("bldsNetwork3364");
		this.setPropertyValue(bldsNetwork3364, bldsState);

		bldsState = Bits.getBit(code, 4) == 1;
		Property bldsSC = statusProperties.get("bldsSC");
		this.setPropertyValue(bldsSC, bldsState);

		bldsState = Bits.getBit(code, 5) == 1;
		Property bldsBNC = statusProperties.get("bldsBNC");
		this.setPropertyValue(bldsBNC, bldsState);

		bldsState = Bits.getBit(code, 6) == 1;
		Property bldsSFP = statusProperties.get("bldsSFP");
		this.setPropertyValue(bldsSFP, bldsState);
	}

}
