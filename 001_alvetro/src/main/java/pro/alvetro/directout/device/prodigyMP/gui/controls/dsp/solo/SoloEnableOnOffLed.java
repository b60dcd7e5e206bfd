/*
 * Lamp button that shows whether the solo bus is enabled and switches it on or off. Turning it on
 * first asks for confirmation in a modal dialog, because the bus takes over summing busses 31 and
 * 32; turning it off goes straight to the facade. updateStatus copies the lamp state from the
 * facade's enable property.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloEnableOnOffLed extends DefaultOnOffLed {

  private ProdigyMPSoloFacade soloFacade;
  @DefaultListenable
  private ReadOnlyBooleanProperty enableProperty;

  public SoloEnableOnOffLed(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, 25.0);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    setShowText(true);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
    enableProperty = soloFacade.soloBusEnableProperty();

    setOnMouseClicked(event -> {
      Boolean isEnabled = enableProperty.getValue();
      // Only the change from off to on asks for confirmation.
      if (!isEnabled) {
        Alert alert = GUICommandInvoker.buildAlert("Solo Bus", "Solo Bus Enable",
            "Enabling the Solo Bus will clear all the assignments to the "
            + "Summing Busses 31 and 32 which will no longer be usable by the user "
            + "since they are required by the Solo Bus. "
            + "Disabling the Solo Bus will enable Summing Busses 31 and 32.\n"
            + "Proceed?",
            Alert.AlertType.CONFIRMATION, new ButtonType[] {
                new ButtonType("Proceed", ButtonBar.ButtonData.YES), ButtonType.CANCEL
            });
        // showAndWait blocks until the dialog closes. An empty result, as when the dialog is
        // dismissed without a button, or a Cancel answer leaves the bus disabled; only the Proceed
        // button, whose data is YES, enables it.
        Optional<ButtonType> responseOptional = alert.showAndWait();
        if (responseOptional.isPresent()) {
          ButtonType buttonType = responseOptional.get();
          if (buttonType.getButtonData().equals(ButtonBar.ButtonData.YES)) {
            soloFacade.setSoloBusEnable(true);
          }
        }
      } else {
        // Disabling takes effect at once, with no dialog.
        soloFacade.setSoloBusEnable(false);
      }
    });
  }

  @Override
  public void updateStatus() {
    setSelected(enableProperty.get());
  }
}
