/*
 * Shows one equalizer layer as a labelled on/off LED whose look reflects whether that layer is
 * enabled in the bound equalizer facade. changeBindings attaches a facade and picks that layer's
 * status property. updateStatus copies that status into the active property, which sets the LED's
 * opacity and alignment. A primary double click asks the facade to flip the layer's enabled state.
 */
package pro.alvetro.components.presentation.equalizer.controls.layers;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.stagecomponent.led.rectangular.RectangularOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The type Layer button.
 */
public class LayerButton extends DefaultStackPane {
    private static final double INACTIVE_OPACITY = 0.5;
    protected RectangularOnOffLed led;

    private BooleanProperty active;
    private int layerNumber;
    @DefaultListenable
    private ReadOnlyBooleanProperty layerStatus;
    protected EqualizerFacade equalizerFacade;

    /**
     * The layer number only reaches this class through the parameter map. The layerNumber field is
     * filled from that map in setup and again in changeBindings.
     */
    public LayerButton(VirtualDeviceFX virtualDeviceFX, int layerNumber) {
        super(virtualDeviceFX, new DefaultControlParameter("layerNumber", layerNumber));
    }

    /**
     * Active property boolean property.
     *
     * @return the boolean property
     */
    public BooleanProperty activeProperty() {
        return active;
    }

    /**
     * Sets active.
     *
     * @param active the active
     */
    public void setActive(boolean active) {
        this.active.set(active);
    }

    /**
     * Is active boolean.
     *
     * @return the boolean
     */
    public boolean isActive() {
        return active.get();
    }

    /**
     * On active changed.
     */
    protected void onActiveChanged() {
        if (isActive()) {
            led.setOpacity(1);
            setAlignment(Pos.TOP_CENTER);
        } else {
            led.setOpacity(INACTIVE_OPACITY);
            setAlignment(Pos.BOTTOM_CENTER);
        }
    }

    public RectangularOnOffLed getLed() {
        return led;
    }

    /**
     * Gets layer number.
     *
     * @return the layer number
     */
    public int getLayerNumber() {
        return layerNumber;
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        layerNumber = (int) getParameters().get("layerNumber");
        // Layer numbers start at zero, but labels start at one: layer 0 reads "Layer 1".
        led = new RectangularOnOffLed(60, 20, "Layer " + (layerNumber + 1));

        getChildren().addAll(led);

        // invalidated fires only on later changes, so the explicit call below applies the look for
        // the initial true value.
        active = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                onActiveChanged();
            }
        };
        onActiveChanged();

        led.setOnMouseClicked(event -> {
           // In a double click, the first event has a click count of 1 and selects the LED. The
           // second flips the layer to the inverse of its current status, but only when both a
           // facade and a status are present.
           if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
               if (equalizerFacade != null && layerStatus != null) {
                   equalizerFacade.setLayerEnabled(layerNumber, !layerStatus.get());
               }
           } else if (event.getClickCount() == 1) {
               led.setSelected(true);
           }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        // With no facade, or no status for this layer, the button shows as inactive.
        if(equalizerFacade == null || layerStatus == null) {
            setActive(false);
        } else {
            setActive(layerStatus.get());
        }
    }

    /**
     * Change bindings.
     *
     * @param equalizerFacade the equalizer facade
     */
    public void changeBindings(EqualizerFacade equalizerFacade) {
        // Listeners are removed before the facade and status are replaced, and set up again
        // afterwards.
        removeListeners();
        this.equalizerFacade = equalizerFacade;

        if (equalizerFacade != null) {
            layerNumber = (int) getParameters().get("layerNumber");
            // The status is taken only if the facade has enough layers; e.g. two layers and layer
            // number 2 give null, so updateStatus marks the button inactive.
            if (equalizerFacade.getLayersEnabledUnmodifiable().size() > layerNumber) {
                layerStatus = equalizerFacade.getLayersEnabledUnmodifiable().get(layerNumber);
            } else {
                layerStatus = null;
            }
        } else {
            layerStatus = null;
        }

        initializeListeners();
        updateStatus();
    }
}
