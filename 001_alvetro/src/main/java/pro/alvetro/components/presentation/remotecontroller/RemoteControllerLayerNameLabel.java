/*
 * Label that shows the name of one remote-controller layer on whichever controller is being
 * edited. setup reads the layer index back from its control parameter. linkToProperties creates a
 * string property and an invalidation callback, and each time the edit controller changes, the
 * callback rebinds that property to the chosen layer's label. updateStatus copies the property
 * value into the label text.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllerLayer;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteControllerLayerNameLabel extends DefaultLabel {

    public static final String PARAMETER_LAYER = "layer";

    private int layer;
    @DefaultListenable
    private SimpleStringProperty layerLabel;
    private InvalidationSetter listener;

    public RemoteControllerLayerNameLabel(int layer) {
        super(null, new DefaultControlParameter(PARAMETER_LAYER, layer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.layer = (int) getParameters().get(PARAMETER_LAYER);
        setTextAlignment(TextAlignment.CENTER);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        layerLabel = new SimpleStringProperty();
        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        // The listener is kept in a field because the controller property only holds it through a
        // WeakInvalidationListener. Without this strong reference it could be garbage-collected
        // and stop rebinding.
        listener = new InvalidationSetter(
                observable1 -> {
                    // Unbinding first releases the previous controller's layer label before the
                    // property binds to the new one.
                    layerLabel.unbind();
                    RemoteControllerFacade editController = remoteControllers.getEditController();
                    RemoteControllerLayer controllerLayer = editController.getLayersList().get(layer);
                    layerLabel.bind(controllerLayer.labelProperty());
                }
        );
        remoteControllers.editControllerProperty().addListener(new WeakInvalidationListener(listener));
    }

    @Override
    public void updateStatus() {
        // layerLabel is created in linkToProperties, so that method must run before this one.
        String label = layerLabel.get();
        setText(label);
    }
}
