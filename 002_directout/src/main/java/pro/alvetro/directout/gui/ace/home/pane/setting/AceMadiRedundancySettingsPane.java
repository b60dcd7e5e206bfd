/*
 * Lays out a settings tab for one MADI pair: the redundancy pane on the left, a vertical
 * separator, then a right-hand pane. Only pair 0 fills the right pane. It gets GPO trigger combo
 * boxes for forcing each MADI port, and a heading button shown only while redundancy is on and the
 * device's madiToGpo property is true. For any other pair, the right pane holds an empty grid.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.prodigy.gpio.combobox.AsmTriggerForActionComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceMadiRedundancySettingsPane extends TabStackPane {
    protected AceMadiRedundancySettingsPane(AceHome home, int madiPair) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        ReadOnlyButton selection = new ReadOnlyButton(virtualDeviceFX, "Madi Selection to GPO", 285d, 35d);

        GridPane gridPane = new GridPane();
        gridPane.setVgap(15d);
        // Both columns take their preferred width (100 and 190) as minimum and a computed maximum,
        // grow horizontally and fill; labels align left, combo boxes centre.
        gridPane.getColumnConstraints().addAll(new ColumnConstraints(Double.NEGATIVE_INFINITY, 100d, -1d, Priority.ALWAYS, HPos.LEFT, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 190d, -1d, Priority.ALWAYS, HPos.CENTER, true));

        int madiFirst = madiPair * 2;
        int madiSecond = madiFirst + 1;

        BorderPane borderPane = new BorderPane();
        borderPane.setPadding(new Insets(10, 0, 10, 0));
        borderPane.setBottom(gridPane);
        // The trigger rows and the selection button exist only for the first pair.
        if (madiPair == 0) {

            gridPane.add(new Label("Force MADI " + ((madiFirst) + 1)), 0, 0);
            gridPane.add(new Label("Force MADI " + ((madiSecond) + 1)), 0, 1);

            // Trigger names follow the one-based port number, so pair 0 yields forceMadi1Trigger
            // and forceMadi2Trigger.
            AsmTriggerForActionComboBox forceMadiFirstTrigger = new AsmTriggerForActionComboBox(virtualDeviceFX, "forceMadi" + ((madiFirst) + 1) + "Trigger");

            AsmTriggerForActionComboBox forceMadiSecondTrigger = new AsmTriggerForActionComboBox(virtualDeviceFX, "forceMadi" + ((madiSecond) + 1) + "Trigger");

            gridPane.add(forceMadiFirstTrigger, 1, 0);
            gridPane.add(forceMadiSecondTrigger, 1, 1);

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);

            PropertyFX madiToGpoProperty = virtualDeviceFX.getProperty("madiToGpo");
            // Mirrors the device property as a boolean, re-read each time its value property is
            // invalidated, so it can feed the visibility binding.
            ReadOnlyBooleanWrapper madiToGpo = new ReadOnlyBooleanWrapper(false);
            madiToGpo.bind(Bindings.createBooleanBinding(() -> madiToGpoProperty.getValue(Boolean.class), madiToGpoProperty.valueProperty()));

            // Visible only when the pair's mode is anything other than PRIORITY_OFF and madiToGpo
            // is true.
            selection.visibleProperty().bind(Bindings.and(
                    Bindings.notEqual(redundancyFacade.modeProperty(), ASMData.MadiRedundancy.PRIORITY_OFF), madiToGpo));
            borderPane.setTop(selection);
        }

        StackPane rightPane = new StackPane(borderPane);

        // Each settings pane creates its own redundancy pane, so every pair loads its own copy of
        // the FXML.
        AceMadiRedundancyPane redundancyPane = new AceMadiRedundancyPane(virtualDeviceFX, madiPair);
        HBox hBox = new HBox(25, redundancyPane, new Separator(Orientation.VERTICAL), rightPane);
        hBox.setAlignment(Pos.CENTER);
        getChildren().setAll(hBox);
    }
}
