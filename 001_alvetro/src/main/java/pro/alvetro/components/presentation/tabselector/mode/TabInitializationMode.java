/*
 * Per-selector creation mode; USE_DEVICE_MODE defers to the device's PREFER setting.
 */
package pro.alvetro.components.presentation.tabselector.mode;

public enum TabInitializationMode {
    USE_DEVICE_MODE,
    FORCE_STANDARD,
    FORCE_LAZY
}
