/*
 * Shows one row per AcePlaybackModeFacade.Port, with a bold label and an LED that reflects whether
 * that playback destination is routed; clicking the LED toggles the routing through the device's
 * playback mode facade. The constructor loads the FXML layout, and FXMLLoader then injects the
 * grid and calls initialize, which fills it.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.device.ace.facade.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSToOutputPane extends RefsStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    public AceEARSToOutputPane(final VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/EARSToOutputPane.fxml"));
        // Makes FXMLLoader inject the @FXML grid and call initialize on this instance, with this
        // pane as the loaded root.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (final Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        final AcePlaybackModeFacade.Port[] ports = AcePlaybackModeFacade.Port.values();
        for (int i = 0; i < ports.length; ++i) {
            final AcePlaybackModeFacade.Port port = ports[i];

            final Label label = new Label(port.getDescription());
            label.setFont(FontManager.getFont("Arial Bold", 14.0));

            // Row i matches the port's position in values(): the label goes in column 0 and the
            // LED in column 1.
            GridPaneUtilities.replaceNode(grid, label, 0, i);

            final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            final AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

            final BooleanProperty destinationRouted = new SimpleBooleanProperty(false);

            // Copy of the loop index, because the lambdas below need an effectively final value.
            final int finalI = i;

            // Re-queries isDestinationRouted for this row whenever that row's routed property
            // changes.
            destinationRouted.bind(
                    Bindings.createBooleanBinding(
                            () -> playbackModeFacade.isDestinationRouted(finalI),
                            playbackModeFacade.destinationsRoutedProperty(i)
                    )
            );

            final OnOffLed led = new OnOffLed(30.0);
            led.setShowText(false);

            // Toggles by reading the current state from the facade and writing its negation back.
            led.setOnMouseClicked(event -> {
                final boolean wasRouted = playbackModeFacade.isDestinationRouted(finalI);
                playbackModeFacade.setDestinationRouted(finalI, !wasRouted);
            });

            // The LED's selected state is bound, so it changes only when the facade's routed state
            // changes, not directly from the click.
            led.selectedProperty().bind(destinationRouted);

            GridPaneUtilities.replaceNode(grid, led, 1, i);
        }
    }

}
