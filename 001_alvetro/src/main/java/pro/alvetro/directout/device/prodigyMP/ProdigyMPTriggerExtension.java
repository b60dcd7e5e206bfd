/*
 * PF4J extension that loads this device's trigger configurations from prodigyMPTriggers.yaml
 * through the parent's loader and reports the device type they apply to.
 */
package pro.alvetro.directout.device.prodigyMP;

import java.util.List;
import java.util.Map;

import org.pf4j.Extension;

import pro.alvetro.directout.triggers.ASMDeviceTriggerExtension;
import pro.alvetro.domain.factory.InternalConfiguration;

@Extension
public class ProdigyMPTriggerExtension extends ASMDeviceTriggerExtension {

    public Map<String,List<InternalConfiguration>> loadDeviceConfigurations() {
        return loadDeviceConfigurations("prodigyMPTriggers.yaml");
    }

    public String getDeviceType() {
        return "Prodigy.MP";
    }

}
