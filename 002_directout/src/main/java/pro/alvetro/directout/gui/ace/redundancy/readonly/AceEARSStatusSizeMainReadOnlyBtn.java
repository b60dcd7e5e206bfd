/*
 * Shows, as the button text, the current count of valid channels that the port manager reports for
 * the one EARS port given at construction. The constructor stores the port as a control parameter.
 * setup reads it back into myPort and sizes the button, then linkToProperties fetches the count
 * property for that port, and updateStatus writes its value as text. setup must run before
 * linkToProperties and linkToProperties before updateStatus, because each step relies on the field
 * set by the one before.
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

public class AceEARSStatusSizeMainReadOnlyBtn extends DefaultReadOnlyButton {

  public static final String PARAMETER_PORT = "port";

  private AceData.EARSPortEnum myPort;

  @DefaultListenable
  private ReadOnlyIntegerProperty validChannelsFor;

  public AceEARSStatusSizeMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum port) {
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
    validChannelsFor = theFacade.getEarsPortManagerFacade().getValidChannelsFor(myPort);
  }

  public void updateStatus() {
    // validChannelsFor stays null until linkToProperties has run, so calling this earlier throws a
    // NullPointerException; a count of 16 shows as "16".
    setText("" + validChannelsFor.get());
  }
}
