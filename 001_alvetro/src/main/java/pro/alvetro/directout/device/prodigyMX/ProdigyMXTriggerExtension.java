/*
 * A pf4j extension that supplies trigger configurations for the "Prodigy.MX" device type, loaded
 * from a YAML resource through the base class helper.
 */
package pro.alvetro.directout.device.prodigyMX;

import java.util.List;
import java.util.Map;

import org.pf4j.Extension;

import pro.alvetro.directout.triggers.ASMDeviceTriggerExtension;
import pro.alvetro.domain.factory.InternalConfiguration;

@Extension
public class ProdigyMXTriggerExtension extends ASMDeviceTriggerExtension {

    @Override
    public Map<String, List<InternalConfiguration>> loadDeviceConfigurations() {
        // The resource name is passed to the inherited loader, which builds the map of
        // configurations.
        return loadDeviceConfigurations("prodigyMXTriggers.yaml");
    }

    @Override
    public String getDeviceType() {
        return "Prodigy.MX";
    }
}
