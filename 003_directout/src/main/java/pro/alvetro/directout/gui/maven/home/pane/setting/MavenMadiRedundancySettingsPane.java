/*
 * Builds a settings tab with the MADI redundancy pane on the left and, past a vertical separator,
 * an action column on the right. The action column holds a read-only "Madi Selection to GPO"
 * button above a grid of two trigger combo boxes for force MADI 1 and 2. The right column is
 * passed to DisablePaneASMSystemBuild along with a system-build pattern and a notice text. The
 * button's visibility comes from bindings on two device properties, madiRedundancyMode and
 * madiToGpo, so it updates whenever either value changes.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.generic.disable.DisablePaneASMSystemBuild;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.gpio.combobox.AsmTriggerForActionComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiRedundancySettingsPane extends TabStackPane {


    /**
     * Matches a whole string of the form v0.0.N or v0.1.N, where N is any run of digits, or
     * anything that begins with v25.04. Here it is only passed to addDisablePane.
     */
    public static final String FORCE_MADI_ACTION_REGEX = "(v0\\.[0-1]\\.\\d+)|(v25\\.04.*)";

    public MavenMadiRedundancySettingsPane(final BasicMavenHome basicMavenHome) {

        VirtualDeviceFX virtualDeviceFX = basicMavenHome.getVirtualDeviceFX();
        final ReadOnlyButton secondarySyncSelection = new ReadOnlyButton(virtualDeviceFX, "Madi Selection to GPO", 285, 35);

        BorderPane actionBox = new BorderPane();
        actionBox.setPadding(new Insets(10, 0, 10, 0));

        var forceMADIAaction1 = new AsmTriggerForActionComboBox(virtualDeviceFX, "forceMadi1Trigger");
        var forceMADIAaction2 = new AsmTriggerForActionComboBox(virtualDeviceFX, "forceMadi2Trigger");
        var gridPane = new javafx.scene.layout.GridPane();
        gridPane.setVgap(15);
        // Both columns grow with ALWAYS priority. A min of Double.NEGATIVE_INFINITY is the
        // USE_PREF_SIZE sentinel, so the label column never shrinks below 100 px and the combo
        // column never shrinks below 190 px. A max of -1 (USE_COMPUTED_SIZE) leaves the max
        // computed.
        gridPane.getColumnConstraints().addAll(new javafx.scene.layout.ColumnConstraints(Double.NEGATIVE_INFINITY, 100, -1, javafx.scene.layout.Priority.ALWAYS, javafx.geometry.HPos.LEFT, true),
                new javafx.scene.layout.ColumnConstraints(Double.NEGATIVE_INFINITY, 190, -1
                        , javafx.scene.layout.Priority.ALWAYS, javafx.geometry.HPos.CENTER, true));
        gridPane.add(new javafx.scene.control.Label("Force MADI 1"), 0, 0);
        gridPane.add(new javafx.scene.control.Label("Force MADI 2"), 0, 1);
        gridPane.add(forceMADIAaction1, 1, 0);
        gridPane.add(forceMADIAaction2, 1, 1);

        actionBox.setTop(secondarySyncSelection);
        actionBox.setBottom(gridPane);

        // The action box is wrapped in its own StackPane, and addDisablePane receives this wrapper
        // rather than actionBox; the HBox shows the wrapper too.
        var rightP = new javafx.scene.layout.StackPane(actionBox);

        DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, FORCE_MADI_ACTION_REGEX, rightP,
                "Actions requires a newer system build.\nUpdates available at www.audio-vendor.example", DefaultTooltipDisablePane.Type.LABEL);


        final PropertyFX madiToGpoProperty = virtualDeviceFX.getProperty("madiToGpo");
        final ReadOnlyBooleanWrapper madiToGpo = new ReadOnlyBooleanWrapper(false);
        madiToGpo.bind(javafx.beans.binding.Bindings.createBooleanBinding(() ->
                (Boolean) madiToGpoProperty.getValue(Boolean.class), madiToGpoProperty.valueProperty()));

        final PropertyFX madiRedundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
        final ReadOnlyObjectWrapper<ASMData.MadiRedundancy> madiRedundancy = new ReadOnlyObjectWrapper<>();
        // The integer code held by madiRedundancyMode is mapped to the MadiRedundancy enum through
        // getFromCode, and the result is recomputed whenever that property's value changes.
        madiRedundancy.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) madiRedundancyModeProperty.getValue(Integer.class);
            return ASMData.MadiRedundancy.getFromCode(code);
        }, madiRedundancyModeProperty.valueProperty()));

        // only shown when redundancy is active and MADI selection is routed to GPO
        secondarySyncSelection.visibleProperty().bind(Bindings.and(Bindings.notEqual(madiRedundancy, ASMData.MadiRedundancy.PRIORITY_OFF), madiToGpo));

        MavenMadiRedundancyPane mavenMadiRedundancyPane = new MavenMadiRedundancyPane(basicMavenHome);
        HBox hBox = new HBox(25, mavenMadiRedundancyPane, new javafx.scene.control.Separator(Orientation.VERTICAL), rightP);
        hBox.setAlignment(Pos.CENTER);
        // setAll replaces any children already in the tab pane with this single row.
        getChildren().setAll(hBox);

    }

}
