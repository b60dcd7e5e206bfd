/*
 * Loads the Maven.A trigger configurations from the mavenTriggers.yaml resource through the loader
 * inherited from ASMDeviceTriggerExtension, and reports the Maven.A device type.
 */
package pro.alvetro.directout.device.maven;

import java.util.List;
import java.util.Map;

import org.pf4j.Extension;

import pro.alvetro.directout.triggers.ASMDeviceTriggerExtension;
import pro.alvetro.domain.factory.InternalConfiguration;

@Extension
public class MavenTriggerExtension extends ASMDeviceTriggerExtension {

    @Override
    public Map<String, List<InternalConfiguration>> loadDeviceConfigurations() {
        return loadDeviceConfigurations("mavenTriggers.yaml");
    }

    public String getDeviceType(){
        return MavenDeviceExtension.DEVICE_TYPE;
    }
}
