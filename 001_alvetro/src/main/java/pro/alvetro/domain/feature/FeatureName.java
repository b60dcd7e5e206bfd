/*
 * Keys for features; FeatureSet holds one Feature per name and always adds DEVICE.
 */
package pro.alvetro.domain.feature;

public enum FeatureName {
    SHARED_CONTROL,
    MULTISELECTION,
    USER_LABELS,
    SNAPSHOTS,
    FORCE_IMPORT_LABELS,
    DEVICE,
    GLOBAL_PULL_PUSH,
    PREFER_IMPORT_LABELS,
    PULL_UNAVAILABLE,
    SHARED_DEVICE_CONTROL,
    LABEL_WIZARD;
}
