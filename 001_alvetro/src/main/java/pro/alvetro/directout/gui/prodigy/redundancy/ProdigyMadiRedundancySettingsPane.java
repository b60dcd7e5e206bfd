/*
 * Lays out the MADI 1/2 redundancy tab. The mode pane from getMadiRedundancyPane sits on the left,
 * then a vertical separator. On the right, a read-only "Madi Selection to GPO" button sits above a
 * two-row grid that pairs Force MADI 1 and 2 labels with trigger combo boxes. Everything is built
 * in the constructor, and only the button's visibility changes afterwards, following two device
 * properties.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.gpio.combobox.ProdigyTriggerForActionComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Prodigy -> Settings -> Madi Redundancy -> MADI 1/2 tab content
 */
public class ProdigyMadiRedundancySettingsPane extends TabStackPane {

    public ProdigyMadiRedundancySettingsPane(ProdigyHome home) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        ReadOnlyButton selection = new ReadOnlyButton(virtualDeviceFX, "Madi Selection to GPO", 285, 35);
        ProdigyTriggerForActionComboBox forceMadi1Trigger = new ProdigyTriggerForActionComboBox(virtualDeviceFX, "forceMadi1Trigger");
        ProdigyTriggerForActionComboBox forceMadi2Trigger = new ProdigyTriggerForActionComboBox(virtualDeviceFX, "forceMadi2Trigger");

        GridPane gridPane = new GridPane();
        gridPane.setVgap(15d);

        // Both columns grow and fill, with preferred widths of 100 and 190. A max of -1 is
        // Region.USE_COMPUTED_SIZE, and column 1 centres the combo boxes.
        gridPane.getColumnConstraints().addAll(
                new ColumnConstraints(Region.USE_PREF_SIZE, 100d, -1d, Priority.ALWAYS, HPos.LEFT, true),  // Column 0
                new ColumnConstraints(Region.USE_PREF_SIZE, 190d, -1d, Priority.ALWAYS, HPos.CENTER, true)  // Column 1
        );

        gridPane.add(new Label("Force MADI 1"), 0, 0);
        gridPane.add(new Label("Force MADI 2"), 0, 1);
        gridPane.add(forceMadi1Trigger, 1, 0);
        gridPane.add(forceMadi2Trigger, 1, 1);

        BorderPane borderPane = new BorderPane();
        borderPane.setPadding(new Insets(10d, 0d, 10d, 0d));
        borderPane.setTop(selection);
        borderPane.setBottom(gridPane);

        PropertyFX madiToGpo = virtualDeviceFX.getProperty("madiToGpo");
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");

        // Visible only while madiRedundancyMode is non-zero and madiToGpo is true, so mode 0 hides
        // it whatever madiToGpo holds. A hidden node still keeps its layout space.
        selection.visibleProperty().bind(
                madiRedundancyMode.valueProperty().isNotEqualTo(0)
                        .and(madiToGpo.valueProperty().isEqualTo(true))
        );

        HBox hBox = new HBox(
                25d,
                getMadiRedundancyPane(home),
                new Separator(Orientation.VERTICAL),
                borderPane
        );

        hBox.setAlignment(Pos.CENTER);

        // setAll drops any existing children, so the HBox is the only child.
        this.getChildren().setAll(hBox);
    }

    /**
     * Subclasses can override this to supply a different mode pane. It is called from the
     * constructor, before subclass fields are initialised.
     */
    protected Node getMadiRedundancyPane(ProdigyHome home) {
        return new ProdigyMadiRedundancyPane(home);
    }
}
