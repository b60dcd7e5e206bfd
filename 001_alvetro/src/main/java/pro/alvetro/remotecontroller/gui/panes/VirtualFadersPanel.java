/*
 * Builds the virtual fader panel from an FXML layout with this object as root and controller, so
 * initialize fills the injected panes once loading finishes. It takes the first registered remote
 * controller as a RemoteControllerFacade and creates one fader skin and one LED per virtual
 * channel. It then adds a read-only Layer button above twelve layer LEDs. Those LEDs write the
 * chosen layer to the facade on click and read their selection back from the facade's selected
 * layer property, so the facade holds the layer state.
 */
package pro.alvetro.remotecontroller.gui.panes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.remotecontroller.fader.AlvetroVirtualFader;

public class VirtualFadersPanel extends RefsStackPane {

    @FXML
    private StackPane fadersPane;

    @FXML
    private VBox layersBox;

    @FXML
    private GridPane ledGrid;

    @FXML
    private GridPane layersGrid;

    /**
     * Kept so dispose can reach every fader created in initialize.
     */
    private final List<AlvetroVirtualFader> faders = new ArrayList<>();

    public VirtualFadersPanel() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/VirtualFadersPanel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Wrapping the IOException as unchecked makes a failed layout load abort construction.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    private void initialize() {
        final double GAP = 5;
        final int MEMBERS = 8;
        double componentWidth = 528.8;

        CenterComponent component = new CenterComponent(GAP);
        component.setAlignment(Pos.CENTER);
        component.setPrefWidth(componentWidth);
        component.setPrefHeight(300);

        // setAll replaces whatever the layout placed in the pane with the single centre component.
        fadersPane.getChildren().setAll(component);

        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        // Needs at least one registered controller whose first entry is a RemoteControllerFacade;
        // otherwise get(0) or the cast throws.
        RemoteControllerFacade fadersFacade = (RemoteControllerFacade) remoteControllers.getRemoteControllerList().get(0);

        List<VirtualFaderChannelFX> virtualChannels = fadersFacade.getVirtualChannels();

        for (VirtualFaderChannelFX channel : virtualChannels) {
            AlvetroVirtualFader fader = new AlvetroVirtualFader(channel);
            faders.add(fader);
            component.addSkins(fader);
        }

        // Places one LED per channel at grid position (0, i), matching the fader count.
        for (int i = 0; i < virtualChannels.size(); i++) {
            OnOffLed led = new OnOffLed(25);
            GridPaneUtilities.replaceNode(ledGrid, led, 0, i);
        }

        // An empty parameter array and no-op link and status methods give a button with no device
        // bindings; only its text is set, in setup.
        DefaultReadOnlyButton layerBtn = new DefaultReadOnlyButton(null, new DefaultControlParameter[0]) {
            @Override
            public void setup(VirtualDeviceFX virtualDeviceFX) {
                super.setup(virtualDeviceFX);
                setText("Layer");
            }

            public void linkToProperties(VirtualDeviceFX virtualDeviceFX) { }

            public void updateStatus() { }
        };
        // Double.MAX_VALUE lets the button stretch to the box width.
        layerBtn.setMaxWidth(Double.MAX_VALUE);
        layersBox.getChildren().add(0, layerBtn);

        ToggleGroup layerGroup = new ToggleGroup();

        // Keep one layer always selected
        layerGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // Reselecting oldValue fires the listener again with a non-null value, which stops the
            // loop.
            if (newValue == null) {
                layerGroup.selectToggle(oldValue);
            }
        });

        for (int i = 0; i < 12; i++) {
            OnOffLed led = new OnOffLed(45, 40);
            led.removeStandardTextListener();
            led.setShowText(true);
            // This is evaluated left to right, so i = 0 gives "1": labels run from 1 to 12 while
            // layer indices run from 0 to 11.
            led.setText(i + 1 + "");
            led.setToggleGroup(layerGroup);

            // The lambdas below need an effectively final copy of the loop index.
            int layerIndex = i;

            // A click only sets the facade's layer; the LED's selected state follows through the
            // binding below.
            led.setOnMouseClicked(event -> {
                RemoteControllerFacade controllerFacade = (RemoteControllerFacade) RemoteControllers.getInstance().getRemoteControllerList().get(0);
                controllerFacade.setSelectedLayer(layerIndex);
            });

            // Recomputed whenever the facade's selected layer property changes, so exactly the LED
            // whose index matches is shown as selected.
            led.selectedProperty().bind(Bindings.createBooleanBinding(() -> {
                int selectedLayer = ((RemoteControllerFacade) RemoteControllers.getInstance().getRemoteControllerList().get(0)).getSelectedLayer();
                return selectedLayer == layerIndex;
            }, ((RemoteControllerFacade) RemoteControllers.getInstance().getRemoteControllerList().get(0)).selectedLayerProperty()));

            // Two LEDs per row: i = 5 goes to position (1, 2), and twelve LEDs fill six rows.
            GridPaneUtilities.replaceNode(layersGrid, led, i % 2, i / 2);
        }
    }

    public void dispose() {
        // Each fader created in initialize is disposed, so this must run only after initialize.
        faders.forEach(RegularFader::dispose);
    }
}
