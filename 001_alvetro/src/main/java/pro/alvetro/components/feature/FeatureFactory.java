/*
 * Turns a FeatureName into a new Feature bound to the given virtual device. Each call builds a
 * fresh instance. The two label-import features take no device. Any name without a case logs a
 * warning and yields null.
 */
package pro.alvetro.components.feature;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.feature.Feature;
import pro.alvetro.domain.feature.FeatureFactoryInterface;
import pro.alvetro.domain.feature.FeatureName;

public class FeatureFactory implements FeatureFactoryInterface
{
    /**
     * Callers must handle a null result, which comes from the default branch.
     */
    public Feature create(FeatureName featureName, VirtualDeviceFX virtualDeviceFX)
    {
        switch (featureName)
        {
            case SHARED_CONTROL:
                return new SharedControlFeature(virtualDeviceFX);
            case MULTISELECTION:
                return new MultiselectionFeature(virtualDeviceFX);
            case USER_LABELS:
                return new UserLabelsFeature(virtualDeviceFX);
            case SNAPSHOTS:
                return new SnapshotsFeature(virtualDeviceFX);
            case DEVICE:
                return new DeviceFeature(virtualDeviceFX);
            // These two features carry only their name, so the device argument is not used here.
            case FORCE_IMPORT_LABELS:
                return new ForceImportLabelsFeature();
            case PREFER_IMPORT_LABELS:
                return new PreferImportLabelsFeature();
            case SHARED_DEVICE_CONTROL:
                return new SharedDeviceControlFeature(virtualDeviceFX);
            // Reached by any FeatureName added without a matching case here.
            default:
                LogManager.getLogger().warn("Feature factory: [" + featureName + "]");
                return null;
        }
    }
}
