/*
 * Base class for features; each instance keeps the FeatureName it was built with.
 */
package pro.alvetro.domain.feature;

public abstract class Feature {

    private final FeatureName name;

    public Feature(FeatureName name) {
        this.name= name;
    }

    public FeatureName getName() {
        return name;
    }

}
