/*
 * Lists the two input manager trigger kinds, each with an integer code and a display label. When
 * ProdigyType.isMC reports the device as MC, the label for code 0 is shortened to "Coherence".
 */
package pro.alvetro.directout.facade.inputmanager;

import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Trigger types of the input manager.
 */
public enum InputManagerTrigger {

    LOCK_COHERENCE(0,"Lock/Coherence"),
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
        if (isMC && this.code == 0) {
            return "Coherence";
        }
        return description;
    }

    /**
     * Only code 0 maps to LOCK_COHERENCE. Every other int, including negative or unknown codes,
     * maps to SILENCE.
     */
    public static InputManagerTrigger fromCode(int code) {
        if (code == 0) {
            return LOCK_COHERENCE;
        }
        return SILENCE;
    }
}
