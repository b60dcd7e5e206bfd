/*
 * Loudness section of the home screen: a tab pane whose only content is a loudness pane built for
 * the same home view.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import javafx.scene.Node;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.loudness.ProdigyMPLoudnessPane;

public class ProdigyMPLoudnessMainTab extends RefsTabStackPane {

    public ProdigyMPLoudnessMainTab(ProdigyMPHome home) {
        getChildren().setAll(new ProdigyMPLoudnessPane(home));
    }
}
