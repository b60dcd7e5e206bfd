/*
 * Supplies the Prodigy MC trigger configurations to the plugin system. It loads them through the
 * inherited loader from prodigyMCTriggers.yaml and labels them with the device type "Prodigy.MC".
 */
package pro.alvetro.directout.device.prodigyMC;

import java.util.List;
import java.util.Map;

import org.pf4j.Extension;

import pro.alvetro.directout.triggers.ASMDeviceTriggerExtension;
import pro.alvetro.domain.factory.InternalConfiguration;

/**
 * The trigger extension for Prodigy MC device.
 */
@Extension
public class ProdigyMCTriggerExtension extends ASMDeviceTriggerExtension
{
    @Override
    public Map<String, List<InternalConfiguration>> loadDeviceConfigurations()
    {
        return loadDeviceConfigurations("prodigyMCTriggers.yaml");
    }

    @Override
    public String getDeviceType()
    {
        return "Prodigy.MC";
    }

}
