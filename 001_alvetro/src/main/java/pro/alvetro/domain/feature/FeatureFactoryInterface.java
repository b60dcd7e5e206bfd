/*
 * Builds the Feature for a name and device; FeatureSet.addFeature calls it on every add.
 */
package pro.alvetro.domain.feature;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public interface FeatureFactoryInterface {

    Feature create(FeatureName name, VirtualDeviceFX virtualDeviceFX) ;

}
