/*
 * Holds a titled or untitled list of settings, fixed at construction, for a category page.
 */
package pro.alvetro.preferencesfx.model;

import java.util.Arrays;
import java.util.List;

/**
 * Settings shown together under an optional title.
 */
public class Group {

    private final String description;
    private final List<Setting> settings;

    /**
     * Package-private so that Category can build its untitled group with a null title.
     */
    Group(String description, Setting... settings) {
        this.description = description;
        // Arrays.asList gives a fixed-size list: settings cannot be added or removed afterwards.
        this.settings = Arrays.asList(settings);
    }

    public static Group of(String description, Setting... settings) {
        return new Group(description, settings);
    }

    /**
     * Null for a group without title.
     */
    public String getDescription() {
        return description;
    }

    public List<Setting> getSettings() {
        return settings;
    }
}
