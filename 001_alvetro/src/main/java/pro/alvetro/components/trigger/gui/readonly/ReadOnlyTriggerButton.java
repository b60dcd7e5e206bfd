/*
 * Provides a menu button that shows the OSC trigger assigned to one element of the controller
 * being edited, and lets the user learn a new one or clear it. The button mirrors the edit
 * controller's trigger property through its own property and rebinds it whenever the edit
 * controller changes. Subclasses decide which property that is, how removal is done and which
 * creation pane opens.
 */
package pro.alvetro.components.trigger.gui.readonly;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Scene;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;

public abstract class ReadOnlyTriggerButton extends MenuButton {

    /**
     * Strong reference to the InvalidationListener that is used. Since it is used by a WeakInvalidationListener it is
     * saved as a class attribute so that it is not garbage collected while this button exists.
     */
    private final InvalidationListener strongRef;

    protected final ReadOnlyTriggerData.ReadOnlyTriggerType type;
    /**
     * Local mirror of the assigned trigger. It is only bound, never set directly, and it drives
     * both the button text and the tooltip text.
     */
    protected final SimpleObjectProperty<ReadOnlyOSCData> property;
    protected final RemoteControllers remoteControllers;
    /**
     * Created lazily on the first LEARN and reused afterwards.
     */
    private AlvetroStage stage;
    protected final int num;


    public ReadOnlyTriggerButton(int num, ReadOnlyTriggerData.ReadOnlyTriggerType type) {
        this.type = type;
        this.num = num;
        property = new SimpleObjectProperty<>(null);

        GUIHelper.setPrefSize(this, 150, 35);
        setFont(FontManager.getFont(10));

        remoteControllers = RemoteControllers.getInstance();
        strongRef = v -> onEditControllerChanged();
        WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(this.strongRef);
        remoteControllers.editControllerProperty().addListener(weakInvalidationListener);
        // Invoked by hand once so the property is bound to the current edit controller right away,
        // not only after the first change.
        weakInvalidationListener.invalidated(null);

        textProperty().bind(Bindings.createStringBinding(() -> {
            ReadOnlyOSCData oscData = property.get();
            if (oscData == null) {
                return "UNASSIGNED";
            }
            // Breaks the label after the first ": ", so text like "a: b" is shown on two lines; a
            // null trigger shows UNASSIGNED instead.
            return oscData.toString().replaceFirst(": ", ":\n");
        }, property));

        Tooltip tooltip = new Tooltip();
        tooltip.textProperty().bind(textProperty());
        setTooltip(tooltip);

        MenuItem learn = new MenuItem("LEARN");
        learn.setOnAction(e -> openCreationPane());

        MenuItem unassigned = new MenuItem("UNASSIGNED");
        unassigned.setOnAction(e -> removeAssignments());

        getItems().setAll(learn, unassigned);
    }

    private void onEditControllerChanged() {
        // Releases the previous controller's property before binding to the new one.
        property.unbind();
        property.bind(getTriggerProperty(remoteControllers.getEditController()));
    }

    protected abstract void removeAssignments();

    protected abstract ReadOnlyObjectProperty<ReadOnlyOSCData> getTriggerProperty(RemoteControllerFacade remoteController);

    protected void openCreationPane() {
        if (stage == null) {
            stage = new AlvetroStage(StageStyle.UTILITY);
            stage.setTitle("Bind " + type.getDescription() + " to OSC");
            stage.setResizable(false);
        }
        // Hiding the stage and giving it a freshly built pane means every LEARN starts from a new
        // form, not from the previous entries.
        stage.hide();
        stage.setScene(new Scene(this.buildTriggerPane()));
        stage.show();
    }

    protected abstract ReadOnlyTriggerCreationPane buildTriggerPane();
}
