/*
 * Two-valued mono or stereo choice mapped from a raw integer code, with uppercase display text.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.enums;

public enum MonoStereoEnum {
    MONO("MONO"),
    STEREO("STEREO");

    private final String description;

    MonoStereoEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 0 gives MONO and 1 gives STEREO. Any other code returns null, so callers must check before
     * using the result.
     */
    public static MonoStereoEnum get(int val) {
        switch(val) {
            case 0: return MONO;
            case 1: return STEREO;
            default: return null;
        }
    }
}
