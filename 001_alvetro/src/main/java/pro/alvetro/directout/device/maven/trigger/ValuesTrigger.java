/*
 * Plugin extension for value changes: values whose target class is "matrix_stereo_config" are
 * passed to the inherited manageStereoConfigValue, and all other values are ignored.
 */
package pro.alvetro.directout.device.maven.trigger;

import org.pf4j.Extension;

import pro.alvetro.directout.trigger.maven.BasicMavenValuesTrigger;
import pro.alvetro.domain.FX.modelFX.ValueFX;

@Extension
public class ValuesTrigger extends BasicMavenValuesTrigger {

    @Override
    public void manage(ValueFX obj) {
        String targetClass = obj.getTargetClass();
        switch (targetClass) {
            case "matrix_stereo_config":
                manageStereoConfigValue(obj);
                break;
        }
    }

}
