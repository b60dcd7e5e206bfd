/*
 * Shows the valid channel count of whichever port is currently held in the portDR property of the
 * given EARS port's facade, and follows that property as it changes. linkToProperties binds a
 * local object wrapper to portDR. Each invalidation of that wrapper points the integer wrapper at
 * the port manager's count for the new port. updateStatus then prints that count. setup must run
 * first so that myPort is set when the facade is looked up.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSStatusSizeRecoveryReadOnlyBtn extends DefaultReadOnlyButton {

  public static final String PARAMETER_PORT = "port";

  private AceData.EARSPortEnum myPort;

  /**
   * Mirrors the portDR property; its invalidated override is what switches which count
   * validChannelsFor follows.
   */
  private ReadOnlyObjectWrapper<AceData.EARSPortEnum> recoveryPort;

  @DefaultListenable
  private ReadOnlyIntegerWrapper validChannelsFor;

  public AceEARSStatusSizeRecoveryReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum port) {
    super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

    GUIHelper.setPrefSize(this, 36, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

    AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
    // Must exist before recoveryPort is bound, because binding calls invalidated at once and that
    // method unbinds and rebinds this wrapper.
    validChannelsFor = new ReadOnlyIntegerWrapper();
    // rebinds the channel count whenever the recovery port changes
    recoveryPort = new ReadOnlyObjectWrapper<AceData.EARSPortEnum>() {
      @Override
      protected void invalidated() {
        super.invalidated();

        // Drops the link to the previous port's count before following the new one.
        validChannelsFor.unbind();
        // Calling get revalidates the property, so the next change of portDR fires invalidated
        // again; otherwise later changes would not reach this override.
        AceData.EARSPortEnum newBackupPort = get();
        ReadOnlyIntegerProperty tmp = portManagerFacade.getValidChannelsFor(newBackupPort);
        validChannelsFor.bind(tmp);
      }
    };

    // Binding marks the wrapper invalid right away, so validChannelsFor is linked to the current
    // recovery port's count from this line on.
    recoveryPort.bind(theFacade.getEARSFacade(myPort).portDRProperty());
  }

  public void updateStatus() {
    setText("" + validChannelsFor.get());
  }
}
