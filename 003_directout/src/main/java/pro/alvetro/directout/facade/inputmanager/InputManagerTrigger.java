/*
 * Two input manager trigger kinds, each with a numeric code and display text. The text depends on
 * the device: for MC or MX devices, code 0 reads "Coherence". fromCode maps 0 to LOCK_COHERENCE
 * and any other code to SILENCE.
 */
package pro.alvetro.directout.facade.inputmanager;

import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public enum InputManagerTrigger {
    LOCK_COHERENCE(0, "Lock/Coherence"),
    SILENCE(1, "Silence");

    private final int code;
    private final String description;

    InputManagerTrigger(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription(VirtualDeviceFX virtualDeviceFX) {
        boolean isMC = ProdigyType.isMC(virtualDeviceFX);
        boolean isMX = ProdigyType.isMX(virtualDeviceFX);
        // Any device that is neither MC nor MX, and the SILENCE trigger in all cases, get the
        // stored description.
        if (!(isMC || isMX) || code != 0) {
            return description;
        }
        return "Coherence";
    }

    public static InputManagerTrigger fromCode(int code) {
        // Every code other than 0, including negative or unknown ones, falls through to SILENCE.
        if (code == 0) {
            return LOCK_COHERENCE;
        }
        return SILENCE;
    }
}
