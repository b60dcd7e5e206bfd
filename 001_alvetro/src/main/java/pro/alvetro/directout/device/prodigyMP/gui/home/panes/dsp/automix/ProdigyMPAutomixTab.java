package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

/**
 * One automix group's page, split into sub-tabs for flex channels 1-32 and 33-64. Both panels
 * follow this tab's groupOrdinal.
 */
public class ProdigyMPAutomixTab extends TabStackPane {

    private final ProdigyMPHome home;
    private IntegerProperty groupOrdinal;

    public ProdigyMPAutomixTab(ProdigyMPHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        // Stays -1 until the pane's tab callback sets the group.
        groupOrdinal = new SimpleIntegerProperty(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
            }
        };

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.DspFlex.FLEX_CHANNELS_1, ProdigyMPAutomixGroupPanel32.class, (info, theTab) -> {
            // Bound rather than set, so a later group change reaches both panels. Unbinding first
            // drops any earlier binding if the callback runs again.
            theTab.groupOrdinalProperty().unbind();
            theTab.groupOrdinalProperty().bind(groupOrdinalProperty());
        }));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.Dsp.DspFlex.FLEX_CHANNELS_33, ProdigyMPAutomixGroupPanel64.class, (info, theTab) -> {
            theTab.groupOrdinalProperty().unbind();
            theTab.groupOrdinalProperty().bind(groupOrdinalProperty());
        }));
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10d));

        // Index 0 places the selector above whatever content the container later receives.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);
        setAlignment(Pos.CENTER);

    }

    public int getGroupOrdinal() {
        return groupOrdinalProperty().get();
    }

    public void setGroupOrdinal(int groupOrdinal) {
        groupOrdinalProperty().set(groupOrdinal);
    }

    public IntegerProperty groupOrdinalProperty() {
        return groupOrdinal;
    }
}
