/*
 * Editable field for renaming the action at one slot of the remote controller being edited. setup
 * reads the slot and installs the commit action that writes the typed text into that action's
 * name. linkToProperties keeps actionName bound to the name of whichever wrapper sits at the slot,
 * and updateStatus shows it in the field. pos is only set in setup, so the slot binding reads
 * position 0 if it is evaluated before setup runs.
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
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.actions.RemoteControllerActionWrapper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteControllerActionNameTextField extends DefaultTextField {
    private static final String PARAMETER_POS = "pos";
    private int pos;

    private ObjectProperty<RemoteControllerActionWrapper> actionWrapper;
    @DefaultListenable
    private StringProperty actionName;
    private InvalidationSetter listener;

    public RemoteControllerActionNameTextField(int pos) {
        super(null, new DefaultControlParameter(PARAMETER_POS, pos));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 155);

        pos = (int) getParameters().get(PARAMETER_POS);
        RemoteControllers remoteControllers = RemoteControllers.getInstance();

        // Looks up the action at commit time rather than caching it, so the edit goes to whichever
        // controller is being edited at that moment.
        setAction(() -> {
            RemoteControllerFacade editController = remoteControllers.getEditController();
            List<RemoteControllerActionWrapper> actions = editController.getActions();
            RemoteControllerActionWrapper action = actions.get(pos);
            String newText = getText();
            action.setName(newText);
            // A blank or null entry is still passed to setName. The field is then refilled from
            // action.getName(), so it shows whatever name the wrapper reports after the update
            // instead of staying empty.
            if (newText == null || newText.isBlank()) {
                setText(action.getName());
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        actionName = new SimpleStringProperty();
        RemoteControllers remoteControllers = RemoteControllers.getInstance();

        actionWrapper = new SimpleObjectProperty<>();

        actionWrapper.bind(Bindings.createObjectBinding(() -> {
            RemoteControllerFacade editController = remoteControllers.getEditController();
            List<RemoteControllerActionWrapper> actions = editController.getActions();
            return actions.get(pos);
        }, remoteControllers.editControllerProperty()));

        // Rebinds actionName each time the edit controller changes. Reading actionWrapper.get()
        // revalidates the binding so that later changes invalidate it again.
        listener = new InvalidationSetter(observable -> {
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
