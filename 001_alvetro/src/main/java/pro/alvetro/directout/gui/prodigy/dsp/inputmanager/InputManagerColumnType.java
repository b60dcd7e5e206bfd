/*
 * Ten constants naming input manager column types; their ordinals follow declaration order,
 * starting with PRIORITY at 0.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

public enum InputManagerColumnType {
    PRIORITY,
    SOURCE,
    TRIM,
    STATUS_LOCK,
    STATUS_AUDIO,
    AUTO_ENABLE,
    ENABLE,
    MANUAL,
    ACTIVE,
    SOUND
}
