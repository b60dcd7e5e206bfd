/*
 * Lists six sample rates. Each is keyed by its rate in hertz and carries a display label, and a
 * table from rate to constant is built when the enum loads.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum RavSampleRate {
    SR_441(44100, "44.1 kHz"),
    SR_48(48000, "48 kHz"),
    SR_882(88200, "88.2 kHz"),
    SR_96(96000, "96 kHz"),
    SR_1764(176400, "176.4 kHz"),
    SR_192(192000, "192 kHz");

    private final int code;
    private final String description;
    private static final HashMap<Integer, RavSampleRate> lookUp = new HashMap<Integer, RavSampleRate>();

    static {
        for (RavSampleRate cc : RavSampleRate.values()) {
            lookUp.put(cc.getCode(), cc);
        }
    }

    //---------------------Constructor-----------------------------------
    RavSampleRate(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return this.code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Takes hertz, not kHz: 96000 gives SR_96, while 96 gives null.
     */
    public static RavSampleRate getFromCode(int code) {
        return lookUp.get(code);
    }
}
