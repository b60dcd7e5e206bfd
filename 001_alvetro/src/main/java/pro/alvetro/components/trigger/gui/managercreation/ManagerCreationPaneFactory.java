/*
 * Singleton that maps the type names shown in the creation dialog to their Creatable panes. The
 * static list fixes both the combo items and the names that createPane accepts, and each call
 * builds a new pane.
 */
package pro.alvetro.components.trigger.gui.managercreation;

import java.util.List;

import pro.alvetro.components.trigger.gui.managercreation.specific.DeviceManagerCreation;
import pro.alvetro.components.trigger.gui.managercreation.specific.MIDIManagerCreation;
import pro.alvetro.components.trigger.gui.managercreation.specific.OSCManagerCreation;

public class ManagerCreationPaneFactory {
    private static ManagerCreationPaneFactory instance = new ManagerCreationPaneFactory();
    /**
     * These strings must match the switch cases in createPane and the names returned by
     * ManagerEdit.getManagerTypeString.
     */
    private static final List<String> managerTypes = List.of(
            "MIDI Manager",
            "OSC Manager",
            "Device Manager"
    );

    private ManagerCreationPaneFactory() {

    }

    public static ManagerCreationPaneFactory getInstance() {
        return instance;
    }

    public static List<String> getSupportedManagerTypes() {
        return managerTypes;
    }

    public Creatable createPane(String type) {
        Creatable pane = null;
        // A name outside the list, including null or "Keyboard Manager", throws instead of
        // returning null.
        if (!managerTypes.contains(type)) {
            throw new UnsupportedOperationException("Invalid manager type -> " + type);
        }

        // Each listed name has a case here, so pane is never null once the check above has passed.
        switch (type) {
            case "OSC Manager" -> pane = new OSCManagerCreation();
            case "MIDI Manager" -> pane = new MIDIManagerCreation();
            case "Device Manager" -> pane = new DeviceManagerCreation();
        }

        return pane;
    }
}
