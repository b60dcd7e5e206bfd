/*
 * Per-device choice of eager or lazy tab creation; the FORCE values override each selector's own
 * mode.
 */
package pro.alvetro.components.presentation.tabselector.mode;

public enum DeviceInitializationMode {
    PREFER_STANDARD,
    PREFER_LAZY,
    FORCE_STANDARD,
    FORCE_LAZY
}
