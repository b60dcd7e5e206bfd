/*
 * Adds a button that applies a PA tuning group configuration's labels to the virtual device
 * through AcePATuningFacade, but only after a confirmation dialog. The button text and the dialog
 * wording follow the configuration's channel category.
 */
package pro.alvetro.directout.gui.ace.controls.btn.patuning;

import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningGroupConfigResetBtn extends Button {
    public AcePATuningGroupConfigResetBtn(VirtualDeviceFX virtualDeviceFX, AcePATuningFacade.GroupsConfiguration config) {
        GUIHelper.setPrefSize(this, 240, 30);
        // Category IN gives "Reset Input Labels"; any other category gives "Reset Output Labels".
        this.setText("Reset " + (config.getChannelCategory() == ChannelCategory.IN ? "Input" : "Output") + " Labels");

        this.setOnAction(event -> {
            boolean proceed = this.showProceedAlert(config);

            if (!proceed) {
                return;
            }

            // Reached only after the user confirms, so a cancelled dialog leaves the device labels
            // unchanged.
            AcePATuningFacade.applyGroupConfigLabels(virtualDeviceFX, config);
        });
    }

    private boolean showProceedAlert(AcePATuningFacade.GroupsConfiguration config) {
        String type = (config.getChannelCategory() == ChannelCategory.IN ? "input" : "output");
        String body = "Do you really want to reset " + type + " labels?";
        Alert alert = GUICommandInvoker.buildAlert("alvetro", "Confirm?", body, Alert.AlertType.CONFIRMATION, new ButtonType[]{ButtonType.OK, ButtonType.CANCEL});
        Optional<ButtonType> optional = alert.showAndWait();
        // showAndWait blocks until the dialog closes; any result other than OK, including an empty
        // one, yields false.
        return optional.isPresent() && Objects.equals(optional.get(), ButtonType.OK);
    }
}
