/*
 * Lays out the MADI redundancy settings tab: the redundancy pane on the left, a vertical
 * separator, and on the right a heading button above two labelled combo boxes for
 * forceMadi1Trigger and forceMadi2Trigger. The heading is visible only while redundancy mode is
 * nonzero and madiToGpo is true.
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

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.gpio.combobox.AsmTriggerForActionComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadiRedundancySettingsPane extends TabStackPane {

    public ProdigyMadiRedundancySettingsPane(ProdigyHome home) {

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        ReadOnlyButton selection = new ReadOnlyButton(virtualDeviceFX, "Madi Selection to GPO", 285, 35);
        AsmTriggerForActionComboBox forceMadi1Trigger = new AsmTriggerForActionComboBox(virtualDeviceFX, "forceMadi1Trigger");
        AsmTriggerForActionComboBox forceMadi2Trigger = new AsmTriggerForActionComboBox(virtualDeviceFX, "forceMadi2Trigger");

        GridPane gridPane = new GridPane();
        gridPane.setVgap(15);

        // Double.NEGATIVE_INFINITY means USE_PREF_SIZE and -1 means USE_COMPUTED_SIZE, so each
        // column is at least its preferred 100 or 190 pixels wide, and both columns grow and fill.
        gridPane.getColumnConstraints().addAll(
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 100, -1, Priority.ALWAYS, HPos.LEFT, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 190, -1, Priority.ALWAYS, HPos.CENTER, true)
        );

        gridPane.add(new Label("Force MADI 1"), 0, 0);
        gridPane.add(new Label("Force MADI 2"), 0, 1);

        gridPane.add(forceMadi1Trigger, 1, 0);
        gridPane.add(forceMadi2Trigger, 1, 1);

        BorderPane borderPane = new BorderPane();
        borderPane.setPadding(new Insets(10, 0, 10, 0));
        borderPane.setTop(selection);
        borderPane.setBottom(gridPane);

        PropertyFX madiToGpo = virtualDeviceFX.getProperty("madiToGpo");
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        // isNotEqualTo(0) compares the value with Integer 0 using equals, and isEqualTo(true)
        // compares with Boolean true. A madiToGpo value of any other type therefore leaves the
        // heading hidden.
        selection.visibleProperty().bind(
                madiRedundancyMode.valueProperty().isNotEqualTo(0).
                and(madiToGpo.valueProperty().isEqualTo(true)));

        // The left pane comes from the overridable hook, which is called during construction.
        HBox hBox = new HBox(25, getMadiRedundancyPane(home), new Separator(Orientation.VERTICAL), borderPane);

        hBox.setAlignment(Pos.CENTER);

        // setAll replaces any existing children with this single row.
        getChildren().setAll(hBox);
    }

    /**
     * Runs from the constructor, so an override sees its subclass's fields still uninitialized.
     */
    protected Node getMadiRedundancyPane(ProdigyHome home) {
        return new ProdigyMadiRedundancyPane(home);
    }
}
