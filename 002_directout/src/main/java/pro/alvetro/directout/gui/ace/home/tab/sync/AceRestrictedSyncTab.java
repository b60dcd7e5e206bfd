/*
 * Lays out a synchronisation page with a restricted clock priority pane and a clock info pane side
 * by side, 40 pixels apart. Both panes are built from the device model taken from the home object.
 */
package pro.alvetro.directout.gui.ace.home.tab.sync;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.clock.AceClockInfoPane;
import pro.alvetro.directout.gui.ace.home.pane.clock.AceRestrictedClockPriorityPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceRestrictedSyncTab extends TabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    private final AceRestrictedClockPriorityPane clockPriorityPane;

    public AceRestrictedSyncTab(AceHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        clockPriorityPane = new AceRestrictedClockPriorityPane(virtualDeviceFX);
        AceClockInfoPane clockInfoPane = new AceClockInfoPane(virtualDeviceFX);

        HBox hBox = new HBox(40, clockPriorityPane, clockInfoPane);
        hBox.setAlignment(Pos.TOP_CENTER);

        getChildren().add(hBox);
        setPadding(new Insets(15));

        // The preferred height follows the priority pane's height binding plus 100, so it updates
        // whenever that binding changes; for example, a binding value of 300 gives 400.
        prefHeightProperty().bind(clockPriorityPane.prefHeightBindingProperty().add(100.0));
    }
}
