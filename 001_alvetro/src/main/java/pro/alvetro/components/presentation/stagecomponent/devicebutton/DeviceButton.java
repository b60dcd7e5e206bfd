/*
 * Builds a square device button whose text follows the virtual device's name and which stays
 * disabled while that device is already in the project or an add is still running. Clicking it
 * starts an add-to-project task on a new thread. A bottom label shows the communication method and
 * a red top label appears while the device is in the ERROR state, both stacked over the image from
 * StdButton. Each button registers itself in a static map so it can be looked up by its DeviceFX.
 */
package pro.alvetro.components.presentation.stagecomponent.devicebutton;

import java.util.HashMap;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.concurrent.Task;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;

public class DeviceButton extends StdButton {
    /**
     * Keyed by DeviceFX; constructing a second button for an equal device replaces the earlier
     * entry.
     */
    private static final HashMap<DeviceFX, DeviceButton> localMap = new HashMap<>();
    private static final HashMap<DeviceFX, DeviceButton> networkMap = new HashMap<>();

    public DeviceButton(DeviceGUIExtension deviceGUIExtension, DeviceFX deviceFX) {
        super(deviceGUIExtension);
        VirtualDeviceFX virtualDeviceFX = deviceFX.getVirtualDeviceFX();
        textProperty().bind(Bindings.concat(virtualDeviceFX.nameProperty()));
        ProjectFX projectFX = ProjectFX.getInstance();
        // The project's device list is passed as a dependency, so the binding recomputes whenever
        // devices are added or removed; without it the button would never re-enable or disable.
        BooleanBinding deviceInProjectProperty = Bindings.createBooleanBinding(() -> projectFX.getVirtualDevices().contains(virtualDeviceFX), projectFX.getVirtualDevices());
        // Local flag covering an add that is still in flight; combined below with the project
        // check.
        BooleanProperty disabledProperty = new SimpleBooleanProperty(false);
        disableProperty().bind(deviceInProjectProperty.or(disabledProperty));
        setOnAction(event -> {
            // Set before the task starts so a second click cannot launch another add while the
            // first is running.
            disabledProperty.setValue(true);
            Task<?> task = TaskManager.getInstance().getiTask().addToProject(virtualDeviceFX, true);
            // Success, failure and cancellation each clear the flag; leaving one out would keep
            // the button disabled forever after that outcome.
            task.setOnSucceeded(workerEvent -> disabledProperty.setValue(false));
            task.setOnFailed(workerEvent -> disabledProperty.setValue(false));
            task.setOnCancelled(workerEvent -> disabledProperty.setValue(false));
            // Runs off the FX thread; Task state handlers are still invoked on the FX Application
            // thread, so touching the property there is allowed.
            Executor.runInNewThread(task, "add-to-project");
        });

        Label label = new Label();
        // Wrapping the property in concat yields a StringExpression that the label's text can bind
        // to, whatever the property's value type is.
        StringExpression concat = Bindings.concat(deviceFX.communicationMethodProperty());
        localMap.put(deviceFX, this);

        //label
        label.setTextFill(ColorManager.lightGray);
        label.setTextAlignment(TextAlignment.CENTER);
        label.textProperty().bind(concat);
        // The StackPane from StdButton already holds the device image; both labels are overlaid on
        // it.
        StackPane content = getContent();
        content.getChildren().add(label);
        StackPane.setAlignment(label, Pos.BOTTOM_CENTER);

        //error label
        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
        // Looked up from the combined bundles and uppercased with the default locale.
        String errorString = componentsBundle.getString("error");
        Label errorLabel = new Label(errorString.toUpperCase());
        errorLabel.setTextFill(ColorManager.red);
        errorLabel.setFont(FontManager.getFont("Arial Bold", 15d));
        // Visible only while the state equals ERROR; an invisible node still keeps its place in
        // the StackPane layout.
        errorLabel.visibleProperty().bind(Bindings.equal(deviceFX.getVirtualDeviceFX().stateProperty(), VirtualDevice.State.ERROR));
        content.getChildren().add(errorLabel);
        StackPane.setAlignment(errorLabel, Pos.TOP_CENTER);
    }

    public static DeviceButton getLocalButtonFromDeviceFX(DeviceFX deviceFX) {
        // Returns null when no button has been constructed for this device.
        return localMap.get(deviceFX);
    }

    public static DeviceButton getNetworkButtonFromDeviceFX(DeviceFX deviceFX) {
        // Returns null when nothing is stored for the device.
        return networkMap.get(deviceFX);
    }
}
