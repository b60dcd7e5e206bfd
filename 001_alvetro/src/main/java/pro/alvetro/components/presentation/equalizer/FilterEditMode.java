package pro.alvetro.components.presentation.equalizer;

/**
 * The equalizer filters edit modes.
 */
public enum FilterEditMode {
    /** View mode */
    VIEW(""),
    /** Add mode */
    ADD("Add"),
    /** Replace mode */
    REPLACE("Replace");

    /**
     * This is fixed per constant; VIEW's description is empty, unlike ADD and REPLACE.
     */
    private final String description;

    FilterEditMode(String description) {
        this.description = description;
    }

    /**
     * The mode description.
     * @return The mode description.
     */
    public String getDescription() {
        return description;
    }
}
