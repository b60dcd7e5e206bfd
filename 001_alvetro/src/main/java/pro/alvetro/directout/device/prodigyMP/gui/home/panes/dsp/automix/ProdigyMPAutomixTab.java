package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

/**
 * One automix group's page with the automix faders of all flex channels. The panel follows this
 * tab's groupOrdinal.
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

        // The device has 32 flex channels, so one panel shows them all. Each later group change
        // reaches the panel; the initial -1 is never passed on, as it names no group.
        ProdigyMPAutomixGroupPanel groupPanel = new ProdigyMPAutomixGroupPanel(home);
        groupOrdinal.addListener((observable, oldValue, newValue) -> groupPanel.setGroupOrdinal(newValue.intValue(), this));

        StackPane groupOutputPane = new StackPane(groupPanel);
        groupOutputPane.setPadding(new Insets(10d));
        container.getChildren().add(groupOutputPane);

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
