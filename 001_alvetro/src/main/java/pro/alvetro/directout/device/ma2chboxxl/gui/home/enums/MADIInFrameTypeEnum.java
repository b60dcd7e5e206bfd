/*
 * Maps a raw integer code to a frame-type entry labelled "48k" or "96k". Unknown codes give NONE.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.enums;

public enum MADIInFrameTypeEnum {
    SAMPLE_RATE_48("48k"),
    SAMPLE_RATE_96("96k"),
    NONE("-");
    
    private final String description;

    MADIInFrameTypeEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * get(0) gives SAMPLE_RATE_48 and get(1) gives SAMPLE_RATE_96. Every other value falls to
     * NONE, whose description is "-".
     */
    public static MADIInFrameTypeEnum get(int val) {
        switch (val) {
            case 0: return SAMPLE_RATE_48;
            case 1: return SAMPLE_RATE_96;
            default: return NONE;
        }
    }
}
