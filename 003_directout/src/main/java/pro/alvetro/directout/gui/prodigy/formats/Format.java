package pro.alvetro.directout.gui.prodigy.formats;

/**
 * MADI frame format of a slot; the device stores only the legacy flag.
 */
public enum Format {

    HIGH_SPEED("High Speed", false),
    LEGACY("Legacy", true);

    private final String description;
    private final boolean legacy;

    Format(String description, boolean legacy) {
        this.description = description;
        this.legacy = legacy;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLegacy() {
        return legacy;
    }
}
