/*
 * Wraps the two automix group panels in a device tab selector and hands this sub tab's group
 * ordinal to each panel. Each tab's callback binds the panel's groupOrdinal to this one, so
 * calling setGroupOrdinal here reaches the panel and reruns its fader enabling. While bound, the
 * panel's own setter throws, since a bound JavaFX property cannot be set. The channels 1-32 tab is
 * selected first.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.automix;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;

public class MavenAutomixSubTab extends RefsTabStackPane {
    private final BasicMavenHome home;
    private IntegerProperty groupOrdinal;

    public MavenAutomixSubTab(BasicMavenHome home) {
        this.home = home;
        initialize();
    }

    private void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        // Starts at -1. The invalidated override only calls the base class and adds no behaviour.
        this.groupOrdinal = new SimpleIntegerProperty(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
            }
        };

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.FlexChannels.FLEX_CHANNELS_32,
                MavenAutomixGroupPanel32.class,
                (info, panel) -> {
                    // Unbinding before binding keeps the panel tied to this ordinal alone if the
                    // callback runs again for it.
                    panel.groupOrdinalProperty().unbind();
                    panel.groupOrdinalProperty().bind(this.groupOrdinalProperty());
                }));

        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.FlexChannels.FLEX_CHANNELS_64,
                MavenAutomixGroupPanel64.class,
                (info, panel) -> {
                    panel.groupOrdinalProperty().unbind();
                    panel.groupOrdinalProperty().bind(this.groupOrdinalProperty());
                }));

        tabSelector.selectFirstTab();
        StackPane buttonOutputPane = new StackPane(tabSelector);

        buttonOutputPane.setPadding(new Insets(10));
        // Index 0 places the tab buttons above anything already in the container.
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
