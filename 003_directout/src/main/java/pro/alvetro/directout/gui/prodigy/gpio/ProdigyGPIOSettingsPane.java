/*
 * Lays out the GPIO settings tab from an FXML layout and fills its grid with device-bound LEDs.
 * The constructor loads the layout with this object as both root and controller, and FXMLLoader
 * then injects gpioGrid and calls initialize, which takes the device from home. Input and output
 * state LEDs sit in row 0 and their polarity LEDs in row 1, at columns 1, 4, 7 and 10. Row 3 holds
 * the two snapshot-recall options and the redundancy-to-GPO option. The snapshot options are
 * hidden on older versions, and the GPO option is dimmed while the redundancy mode is 0.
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

    private final ProdigyHome home;

    @FXML
    private GridPane gpioGrid;

    public ProdigyGPIOSettingsPane(ProdigyHome home) {
        // Must be set before load, because load calls initialize, which reads home.
        this.home = home;

        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/GPIOSettingsPane.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        // The resource bundles let the layout resolve its translated text keys.
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or broken layout ends construction with an unchecked exception.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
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
        // Integer.MAX_VALUE is GridPane's REMAINING span, so this box takes every column from 6 to
        // the end of row 3.
        gpioGrid.add(toGpo, 6, 3, Integer.MAX_VALUE, 1);

        HBox snapshot1 = new HBox(10, new Label("Recall Snapshot 1 with GPI1"), prodigySnapshot1WithGpiLed);
        // setVisible leaves the box managed, so its three columns keep their space even when it is
        // hidden.
        snapshot1.setVisible(!oldCoredVersion());
        snapshot1.setAlignment(Pos.CENTER_LEFT);
        gpioGrid.add(snapshot1, 0, 3, 3, 1);

        HBox snapshot2 = new HBox(10, new Label("Recall Snapshot 2 with GPI2"), prodigySnapshot2WithGpiLed);
        snapshot2.setVisible(!oldCoredVersion());
        snapshot2.setAlignment(Pos.CENTER_LEFT);
        gpioGrid.add(snapshot2, 3, 3, 3, 1);

        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        // Recomputed whenever the property's value changes: mode 0 gives opacity 0.5, and any
        // other value gives 1.
        toGpo.opacityProperty().bind(Bindings.createDoubleBinding(() ->
                        madiRedundancyMode.getValue().equals(0) ? 0.5 : 1,
                madiRedundancyMode.valueProperty()));

        // Only the GPO option is passed to the wrapper, together with the madiToGpo property and
        // this pane.
        SnapshotComponentWrapper.wrap(
                virtualDeviceFX,
                virtualDeviceFX.getProperty("madiToGpo"),
                this,
                redundancyToGpoLed
        );
    }

    private boolean oldCoredVersion() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersionValue = coredVersion.getValue(String.class);
        // Here v2.3.x and v2.4.0 also count as old, so v2.4.0 hides the snapshot options and
        // v2.4.1 shows them; the value is trimmed before matching.
        String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-3]\\.\\d+)|(v2\\.4\\.0)"; //older than v2.4.1
        return coredVersionValue.trim().matches(versionRegex);
    }
}
