/*
 * Builds the GPIO settings tab by loading an FXML layout with this object as both root and
 * controller, then filling the injected grid with LED controls bound to the home's virtual device.
 * The loader calls initialize() after injecting the @FXML fields. That method places the input and
 * output state LEDs and the polarity LEDs, then adds three option rows at the bottom. The two
 * snapshot rows are hidden when the device reports an older core version, and the MADI-to-GPO row
 * is dimmed while MADI redundancy mode is 0.
 */
package pro.alvetro.directout.gui.prodigy.gpio;

import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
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
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyGPIOSettingsPane extends TabStackPane {
    /**
     * Assigned before the FXML is loaded, because load() runs initialize(), which reads the
     * virtual device from it.
     */
    private final ProdigyHome home;
    @FXML
    private GridPane gpioGrid;

    public ProdigyGPIOSettingsPane(ProdigyHome home) {
        this.home = home;
        // The plugin's class loader is used both for finding the layout resource and for resolving
        // classes named in the FXML.
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/GPIOSettingsPane.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());

        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A missing or malformed layout fails construction with an unchecked exception instead
            // of leaving a half-built pane.
            throw new RuntimeException(e);
        }
    }

    @FXML
    public void initialize() {

        // Row 0 holds the live GPI/GPO state LEDs and row 1 their polarity LEDs, each pair sharing
        // columns 1, 4, 7 and 10.
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        gpioGrid.add(new ProdigyGPIInput1Led(virtualDeviceFX), 1, 0);
        gpioGrid.add(new ProdigyGPIInput2Led(virtualDeviceFX), 4, 0);
        gpioGrid.add(new ProdigyGPIOutput1Led(virtualDeviceFX), 7, 0);
        gpioGrid.add(new ProdigyGPIOutput2Led(virtualDeviceFX), 10, 0);

        gpioGrid.add(new ProdigyGPInput1PolarityLed(virtualDeviceFX), 1, 1);
        gpioGrid.add(new ProdigyGPInput2PolarityLed(virtualDeviceFX), 4, 1);
        gpioGrid.add(new ProdigyGPOutput1PolarityLed(virtualDeviceFX), 7, 1);
        gpioGrid.add(new ProdigyGPOutput2PolarityLed(virtualDeviceFX), 10, 1);

        ProdigyRedundancyToGpoLed redundancyToGpoLed = new ProdigyRedundancyToGpoLed(virtualDeviceFX);
        ProdigySnapshot1WithGpiLed prodigySnapshot1WithGpiLed = new ProdigySnapshot1WithGpiLed(virtualDeviceFX);
        ProdigySnapshot2WithGpiLed prodigySnapshot2WithGpiLed = new ProdigySnapshot2WithGpiLed(virtualDeviceFX);
        HBox toGpo = new HBox(25, new Label("Madi Selection to GPO"), redundancyToGpoLed);
        toGpo.setAlignment(Pos.CENTER_LEFT);
        // A column span of Integer.MAX_VALUE equals GridPane.REMAINING, so the row stretches from
        // column 6 to the last column.
        gpioGrid.add(toGpo, 6, 3, Integer.MAX_VALUE, 1);

        HBox snapshot1 = new HBox(10, new Label("Recall Snapshot 1 with GPI1"), prodigySnapshot1WithGpiLed);
        // An invisible node still takes its layout space, so the option rows keep their positions
        // whether or not these boxes are shown.
        snapshot1.setVisible(!oldCoredVersion());
        snapshot1.setAlignment(Pos.CENTER_LEFT);
        gpioGrid.add(snapshot1, 0, 3, Integer.MAX_VALUE, 1);
        HBox snapshot2 = new HBox(10, new Label("Recall Snapshot 2 with GPI2"), prodigySnapshot2WithGpiLed);
        snapshot2.setVisible(!oldCoredVersion());
        snapshot2.setAlignment(Pos.CENTER_LEFT);
        gpioGrid.add(snapshot2, 3, 3, Integer.MAX_VALUE, 1);

        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        // The opacity is recomputed whenever the mode value changes: a mode of 0 gives 0.5
        // (dimmed), and any other value, for example 1, gives 1.0.
        toGpo.opacityProperty().bind(Bindings.createDoubleBinding(() ->
                        madiRedundancyMode.getValue().equals(0) ? 0.5 : 1.0,
                madiRedundancyMode.valueProperty()));

        SnapshotComponentWrapper.wrap(virtualDeviceFX, virtualDeviceFX.getProperty("madiToGpo"), this, redundancyToGpoLed);
    }

    /**
     * Reads the "coredVersion" status string, trims it and requires a whole-string match. For
     * example, "v1.9.3", "v2.3.7" and "v2.4.0" match and return true, while "v2.4.1" and "v3.0.0"
     * do not.
     */
    private boolean oldCoredVersion() {
        VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersionValue = coredVersion.getValue(String.class);
        String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-3]\\.\\d+)|(v2\\.4\\.0)";
        return coredVersionValue.trim().matches(versionRegex);
    }
}
