/*
 * Text field that shows and edits the label of one layer on the remote controller being edited,
 * and can be pointed at a different layer or at none. The index comes from a control parameter in
 * setup, or later from relinkToProperties. Both link methods build a string property that an
 * invalidation callback rebinds to the chosen layer's label whenever the edit controller changes.
 * Submitting the field writes its text back to that layer, and updateStatus mirrors the property
 * into the field, disabling it when no layer is set.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllerLayer;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteControllerLayerNameTextField extends DefaultTextField
        implements RebindableControl<Integer> {

    public static final String PARAMETER_LAYER = "layer";

    protected Integer layer;

    @DefaultListenable
    private StringProperty layerLabel;
    private InvalidationSetter listener;

    public RemoteControllerLayerNameTextField() {
        this(null);
    }

    public RemoteControllerLayerNameTextField(Integer layer) {
        super(null, new DefaultControlParameter(PARAMETER_LAYER, layer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 130);
        // A null parameter, as passed by the no-argument constructor, leaves layer null, so the
        // field starts unlinked.
        this.layer = getParameters().get(PARAMETER_LAYER) != null ? ((int) getParameters().get(PARAMETER_LAYER)) :
                null;

        setAction(() -> {
            String text = getText();
            // A blank entry falls back to a default name built from the one-based index, e.g.
            // layer 2 is saved as "Layer 3". The action reads the layer field when it runs, so
            // after relinkToProperties it writes to the new layer.
            if (text.isBlank())
                text = "Layer "+(layer+1);

            RemoteControllers remoteControllers = RemoteControllers.getInstance();
            RemoteControllerFacade editController = remoteControllers.getEditController();
            RemoteControllerLayer singleLayerChannels = editController
                    .getSingleLayerChannels(layer);
            singleLayerChannels.setLabel(text);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // With no layer there is nothing to bind, so layerLabel stays null and updateStatus
        // disables the field.
        if (layer == null)
            return;

        layerLabel = new SimpleStringProperty();
        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        // The listener is kept in a field because the controller property only refers to it
        // through a weak wrapper.
        listener = new InvalidationSetter(
                observable1 -> {
                    layerLabel.unbind();
                    RemoteControllerFacade editController = remoteControllers.getEditController();
                    RemoteControllerLayer controllerLayer = editController
                            .getSingleLayerChannels(layer);
                    layerLabel.bind(controllerLayer.labelProperty());
                }
        );
        remoteControllers.editControllerProperty().addListener(new WeakInvalidationListener(listener));
    }

    @Override
    public void relinkToProperties(Integer layer) {
        // The new index is stored first so that the submit action uses it from now on.
        this.layer = layer;

        if (layer == null) {
            // A null layerLabel makes updateStatus blank and disable the field. The controller
            // property still refers to the previous listener, but only weakly.
            layerLabel = null;
            return;
        }

        layerLabel = new SimpleStringProperty();
        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        // Replacing the listener field drops the strong reference to the previous callback,
        // leaving only the new one held.
        listener = new InvalidationSetter(
                observable1 -> {
                    layerLabel.unbind();
                    RemoteControllerFacade editController = remoteControllers.getEditController();
                    RemoteControllerLayer controllerLayer = editController
                            .getSingleLayerChannels(layer);
                    layerLabel.bind(controllerLayer.labelProperty());
                }
        );
        remoteControllers.editControllerProperty().addListener(new WeakInvalidationListener(listener));
    }

    @Override
    public void updateStatus() {
        // Covers both the unlinked start and a relink to no layer.
        if (layerLabel == null) {
            setText("");
            this.setDisable(true);
            return;
        }
        this.setDisable(false);
        String label = layerLabel.get();
        setText(label);
    }
}
