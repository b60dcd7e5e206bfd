package pro.alvetro.directout.gui.prodigy;

import javafx.scene.control.Tooltip;

/**
 * Tooltip for controls that are disabled while the device settings mode is SHOW.
 */
public class ProdigyTooltipHelper {

    private ProdigyTooltipHelper() {
    }

    public static Tooltip createConfigTooltip() {
        return new Tooltip("Edit is permitted only in CONFIG mode.");
    }
}
