/*
 * Provides ACE trigger configurations by passing the aceTriggers.yaml resource name to the
 * inherited loader and reporting the ACE device type.
 */
package pro.alvetro.directout.device.ace;

import java.util.List;
import java.util.Map;

import org.pf4j.Extension;

import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.directout.triggers.ASMDeviceTriggerExtension;
import pro.alvetro.domain.factory.InternalConfiguration;

@Extension
public class AceTriggerExtension extends ASMDeviceTriggerExtension {
	
	@Override
	public Map<String, List<InternalConfiguration>> loadDeviceConfigurations() {
		return loadDeviceConfigurations("aceTriggers.yaml");
	}

	@Override
	public String getDeviceType() {
		return AceType.ACE.getType();
	}

}
