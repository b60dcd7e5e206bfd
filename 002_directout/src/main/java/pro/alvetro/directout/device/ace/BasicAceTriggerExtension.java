/*
 * Loads trigger configurations through the inherited loader, using the file name each subclass
 * provides.
 */
package pro.alvetro.directout.device.ace;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.triggers.ASMDeviceTriggerExtension;
import pro.alvetro.domain.factory.InternalConfiguration;

public abstract class BasicAceTriggerExtension extends ASMDeviceTriggerExtension {

    @Override
    public Map<String, List<InternalConfiguration>> loadDeviceConfigurations() {
        String configFileName = getConfigFileName();
        return loadDeviceConfigurations(configFileName);
    }

    protected abstract String getConfigFileName();
}
