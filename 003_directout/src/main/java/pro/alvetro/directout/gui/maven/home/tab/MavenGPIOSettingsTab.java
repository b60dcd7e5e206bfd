/*
 * Loads the GPIO settings layout from FXML with this pane as both root and controller, then fills
 * the injected grid in initialize. Row 0 holds the GPI and GPO state LEDs, row 1 their polarity
 * LEDs under the same columns, and row 3 the three action rows. Each action row sits in its own
 * StackPane, and a disable pane keyed to GPIO_ACTIONS_REGEX with a tooltip message is added to it.
 * The MADI-to-GPO row dims when MADI redundancy is PRIORITY_OFF, and its LED is wrapped for
 * snapshot handling through the "madiToGpo" property.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.generic.disable.DisablePaneASMSystemBuild;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPIInput1Led;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPIInput2Led;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPIOutput1Led;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPIOutput2Led;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPInput1PolarityLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPInput2PolarityLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPOutput1PolarityLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPOutput2PolarityLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyToGpoLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigySnapshot1WithGpiLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigySnapshot2WithGpiLed;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGPIOSettingsTab extends TabStackPane {
    private final BasicMavenHome home;

    /**
     * Injected by the FXMLLoader from the layout; it stays null until load succeeds.
     */
    @FXML
    private GridPane gpioGrid;

    /**
     * Build-string pattern handed to every disable pane here; for example "v0.1.7" and any string
     * starting "v25.04" match, while "v0.2.0" does not.
     */
    public static final String GPIO_ACTIONS_REGEX = "(v0\\.[0-1]\\.\\d+)|(v25\\.04.*)";

    public MavenGPIOSettingsTab(BasicMavenHome home) {
        // Assigned before load because loading calls initialize, which reads home.
        this.home = home;

        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/maven/GPIOSettingsPane.fxml"));
        // Classes named in the FXML are resolved through the plugin's class loader rather than the
        // default one.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        try {
            // On failure only the message is logged, so the tab is left without its layout
            // content.
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage());
        }

    }

    @FXML
    public void initialize() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        // State LEDs go in columns 1, 4, 7 and 10, spaced so labels from the layout can sit
        // between them.
        gpioGrid.add(new ProdigyGPIInput1Led(virtualDeviceFX), 1, 0);
        gpioGrid.add(new ProdigyGPIInput2Led(virtualDeviceFX), 4, 0);
        gpioGrid.add(new ProdigyGPIOutput1Led(virtualDeviceFX), 7, 0);
        gpioGrid.add(new ProdigyGPIOutput2Led(virtualDeviceFX), 10, 0);

        // Polarity LEDs use the same columns one row lower, so each sits under its matching state
        // LED.
        gpioGrid.add(new ProdigyGPInput1PolarityLed(virtualDeviceFX), 1, 1);
        gpioGrid.add(new ProdigyGPInput2PolarityLed(virtualDeviceFX), 4, 1);
        gpioGrid.add(new ProdigyGPOutput1PolarityLed(virtualDeviceFX), 7, 1);
        gpioGrid.add(new ProdigyGPOutput2PolarityLed(virtualDeviceFX), 10, 1);

        ProdigyRedundancyToGpoLed redundancyToGpoLed = new ProdigyRedundancyToGpoLed(virtualDeviceFX);
        ProdigySnapshot1WithGpiLed snapshot1WithGpi = new ProdigySnapshot1WithGpiLed(virtualDeviceFX);
        ProdigySnapshot2WithGpiLed snapshot2WithGpi = new ProdigySnapshot2WithGpiLed(virtualDeviceFX);

        HBox toGpo = new HBox(25d, new Label("Madi Selection to GPO"), redundancyToGpoLed);
        toGpo.setAlignment(Pos.CENTER_LEFT);

        StackPane madiToGpoPane = new StackPane(toGpo);
        DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, GPIO_ACTIONS_REGEX, madiToGpoPane, "MADI to GPO requires a newer system build.\nUpdates available at www.device-vendor.example", DefaultTooltipDisablePane.Type.TOOLTIP);
        // A column span of Integer.MAX_VALUE (GridPane.REMAINING) lets this row fill from column 6
        // to the last column of row 3.
        gpioGrid.add(madiToGpoPane, 6, 3, Integer.MAX_VALUE, 1);

        HBox snapshot1 = new HBox(10d, new Label("Recall Snapshot 1 with GPI1"), snapshot1WithGpi);
        snapshot1.setAlignment(Pos.CENTER_LEFT);
        StackPane snapshot1Pane = new StackPane(snapshot1);
        DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, GPIO_ACTIONS_REGEX, snapshot1Pane, "Actions requires a newer system build.\nUpdates available at www.device-vendor.example", DefaultTooltipDisablePane.Type.TOOLTIP);
        // Snapshot rows span columns 0–2 and 3–5, so the three action panes share row 3 without
        // overlapping.
        gpioGrid.add(snapshot1Pane, 0, 3, 3, 1);

        HBox snapshot2 = new HBox(10d, new Label("Recall Snapshot 2 with GPI2"), snapshot2WithGpi);
        snapshot2.setAlignment(Pos.CENTER_LEFT);
        StackPane snapshot2Pane = new StackPane(snapshot2);
        DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, GPIO_ACTIONS_REGEX, snapshot2Pane, "Actions requires a newer system build.\nUpdates available at www.device-vendor.example", DefaultTooltipDisablePane.Type.TOOLTIP);
        gpioGrid.add(snapshot2Pane, 3, 3, 3, 1);

        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        // Only the inner HBox is dimmed, not its StackPane, so the disable pane added to that
        // StackPane is not affected; PRIORITY_OFF gives opacity 0.5, any other mode 1.
        toGpo.opacityProperty().bind(Bindings.createDoubleBinding(() -> {
            Integer code = madiRedundancyMode.getValue(Integer.class);
            ASMData.MadiRedundancy fromCode = ASMData.MadiRedundancy.getFromCode(code);
            boolean priorityOff = Objects.equals(fromCode, ASMData.MadiRedundancy.PRIORITY_OFF);
            return priorityOff ? 0.5 : 1d;
        }, madiRedundancyMode.valueProperty()));

        // The cast assumes the "madiToGpo" property is a ComponentDomainElementFX.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty("madiToGpo"), this,
                redundancyToGpoLed);
    }

}
