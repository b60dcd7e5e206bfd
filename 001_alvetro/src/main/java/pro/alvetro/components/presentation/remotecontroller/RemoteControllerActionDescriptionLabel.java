/*
 * Shows the description of the action stored at one slot of the remote controller being edited,
 * with a small close icon that clears that slot. setup must run before linkToProperties, because
 * setup reads the slot position and creates the actionWrapper property that linkToProperties
 * binds. linkToProperties keeps actionWrapper on the edit controller's action at pos, and
 * updateStatus then binds the label text to that wrapper's action. The close icon appears only
 * while the pointer is over the label and the slot holds an action.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.text.TextAlignment;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.actions.RemoteControllerActionWrapper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class RemoteControllerActionDescriptionLabel extends DefaultLabel {
    public static final String PARAMETER_POS = "pos";
    private int pos;

    @DefaultListenable
    private ObjectProperty<RemoteControllerActionWrapper> actionWrapper;

    public RemoteControllerActionDescriptionLabel(int pos) {
        super(null, new DefaultControlParameter(PARAMETER_POS, pos));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDevice) {
        super.setup(virtualDevice);
        setFont(FontManager.getFont("Arial", 10));
        setWrapText(true);
        setTextAlignment(TextAlignment.CENTER);

        // The position comes back from the constructor's DefaultControlParameter, so pos is only
        // meaningful after this line; before it, the field is 0.
        pos = (int) getParameters().get(PARAMETER_POS);
        actionWrapper = new SimpleObjectProperty<>();

        initCloseIcon();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        RemoteControllers remoteControllers = RemoteControllers.getInstance();

        // Recomputed whenever editControllerProperty changes, so switching the controller being
        // edited moves this label to the new controller's action at the same slot.
        actionWrapper.bind(Bindings.createObjectBinding(() -> {
            RemoteControllerFacade editController = remoteControllers.getEditController();
            List<RemoteControllerActionWrapper> actions = editController.getActions();
            return actions.get(pos);
        }, remoteControllers.editControllerProperty()));
    }

    @Override
    public void updateStatus() {
        textProperty().unbind();
        // The wrapper is captured once per call. The text then follows changes to that wrapper's
        // internal action, but a different wrapper only shows after updateStatus runs again.
        RemoteControllerActionWrapper actionWrapper = this.actionWrapper.get();
        textProperty().bind(Bindings.createStringBinding(() -> {
            if (actionWrapper == null || actionWrapper.getAction() == null) {
                return "-";
            } else {
                return actionWrapper.getAction().getDescription();
            }
        }, actionWrapper.internalActionProperty()));
    }

    private void initCloseIcon() {
        FontIcon fontIcon = new FontIcon(FontAwesome.TIMES_CIRCLE);
        fontIcon.setIconSize(12);
        fontIcon.setIconColor(ColorManager.lightGray);
        fontIcon.setVisible(false);

        setContentDisplay(ContentDisplay.RIGHT);
        setGraphic(fontIcon);

        fontIcon.setOnMouseClicked(mouseEvent -> {
            RemoteControllers remoteControllers = RemoteControllers.getInstance();
            RemoteControllerFacade editController = remoteControllers.getEditController();
            // Hides the icon right after removal instead of waiting for the pointer to leave the
            // label.
            editController.removeAction(pos);
            fontIcon.setVisible(false);
        });

        setOnMouseEntered(mouseEvent -> {
            RemoteControllers remoteControllers = RemoteControllers.getInstance();
            RemoteControllerFacade editController = remoteControllers.getEditController();
            List<RemoteControllerActionWrapper> actions = editController.getActions();
            RemoteControllerActionWrapper action = actions.get(pos);
            // Returning early keeps the icon hidden over a slot with no action, where there is
            // nothing to remove.
            if (action == null || action.getAction() == null) {
                return;
            }

            fontIcon.setVisible(true);
        });

        setOnMouseExited(mouseEvent -> {
            fontIcon.setVisible(false);
        });
    }
}
