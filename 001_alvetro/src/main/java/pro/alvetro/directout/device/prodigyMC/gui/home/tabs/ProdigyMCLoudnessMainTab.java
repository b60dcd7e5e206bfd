/*
 * Wraps a single ProdigyMCLoudnessPane, built from the home view, as the only child of a
 * RefsTabStackPane so it can serve as a main tab.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.loudness.ProdigyMCLoudnessPane;

public class ProdigyMCLoudnessMainTab extends RefsTabStackPane {
    public ProdigyMCLoudnessMainTab(final ProdigyMCHome home) {
        getChildren().setAll(new ProdigyMCLoudnessPane(home));
    }
}
