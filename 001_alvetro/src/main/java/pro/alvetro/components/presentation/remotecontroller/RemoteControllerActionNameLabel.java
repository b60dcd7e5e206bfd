/*
 * Displays the name of the action at one slot of the remote controller being edited.
 * linkToProperties reads the slot and binds actionWrapper to the edit controller's action there.
 * It also re-points actionName at each new wrapper's name property. updateStatus copies actionName
 * into the label text.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.actions.RemoteControllerActionWrapper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteControllerActionNameLabel extends DefaultLabel {
    public static final String PARAMETER_POS = "pos";
    private int pos;

    private ObjectProperty<RemoteControllerActionWrapper> actionWrapper;
    @DefaultListenable
    private StringProperty actionName;
    private InvalidationSetter listener;

    public RemoteControllerActionNameLabel(int pos) {
        super(null, new DefaultControlParameter(PARAMETER_POS, pos));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // pos is read here rather than in setup, so this class does not rely on setup having
        // stored it first.
        pos = (int) getParameters().get(PARAMETER_POS);
        actionName = new SimpleStringProperty();
        actionWrapper = new SimpleObjectProperty<>();

        RemoteControllers remoteControllers = RemoteControllers.getInstance();

        actionWrapper.bind(Bindings.createObjectBinding(() -> {
            RemoteControllerFacade editController = remoteControllers.getEditController();
            List<RemoteControllerActionWrapper> actions = editController.getActions();
            return actions.get(pos);
        }, remoteControllers.editControllerProperty()));

        // Fires when actionWrapper is invalidated, that is, after the edit controller changes.
        // Calling actionWrapper.get() here revalidates the binding, which lets the next change
        // fire this listener again.
        listener = new InvalidationSetter(observable -> {
            // Unbinding first releases the previous wrapper's name before binding to the new one.
            actionName.unbind();
            RemoteControllerActionWrapper wrapper = actionWrapper.get();
            actionName.bind(wrapper.nameProperty());
        });
        actionWrapper.addListener(listener);
    }

    @Override
    public void updateStatus() {
        String name = actionName.get();
        setText(name);
    }
}
