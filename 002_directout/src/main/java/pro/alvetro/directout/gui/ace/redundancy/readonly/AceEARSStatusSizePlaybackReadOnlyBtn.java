/*
 * Shows the valid channel count for one EARS port, taken from the offline port-manager facade,
 * split into regular channels plus one trigger. The constructor stores the port and a half-port
 * flag as control parameters. setup restores only the port and gives the button a wider size than
 * the other size buttons. linkToProperties reads the flag itself and passes both values to the
 * offline lookup. The calls must come in the order setup, linkToProperties, updateStatus.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSStatusSizePlaybackReadOnlyBtn extends DefaultReadOnlyButton {

  public static final String PARAMETER_PORT = "port";
  public static final String PARAMETER_HALF_PORT = "halfPort";

  private AceData.EARSPortEnum myPort;

  @DefaultListenable
  private ReadOnlyIntegerProperty validChannelsFor;

  public AceEARSStatusSizePlaybackReadOnlyBtn(VirtualDeviceFX virtualDeviceFX,
                                              AceData.EARSPortEnum port, Boolean halfPort) {
    super(virtualDeviceFX,
        new DefaultControlParameter(PARAMETER_PORT, port),
        new DefaultControlParameter(PARAMETER_HALF_PORT, halfPort));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

    GUIHelper.setPrefSize(this, 140, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    // The flag is read here rather than in setup and goes straight to the offline lookup with the
    // port; it is boxed, so a null given to the constructor reaches the lookup unchanged.
    Boolean halfPort = (Boolean) getParameters().get(PARAMETER_HALF_PORT);

    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    validChannelsFor = theFacade.getEarsPortManagerOfflineFacade().getValidChannelsFor(myPort, halfPort);
  }

  public void updateStatus() {
    int valid = validChannelsFor.get();
    // One channel of the count is shown as the trigger: a count of 9 displays "8 + TRIGGER".
    setText((valid-1) + " + TRIGGER");
  }
}
