/*
 * Global holder for the factory FeatureSet uses. It is null until setFeatureFactory runs, so set
 * it before building any FeatureSet.
 */
package pro.alvetro.domain.feature;

public abstract class FeatureFactoryRepository {

    private static FeatureFactoryInterface featureFactory;

    public static FeatureFactoryInterface getFeatureFactory() {
        return featureFactory;
    }

    public static void setFeatureFactory(FeatureFactoryInterface featureFactory) {
        FeatureFactoryRepository.featureFactory = featureFactory;
    }
}
