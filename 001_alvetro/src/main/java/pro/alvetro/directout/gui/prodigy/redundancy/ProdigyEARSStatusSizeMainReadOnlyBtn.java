/*
 * Shows the channel count that is valid for this module's own port, the MAIN connection. The
 * facade is asked once, with earsIndex itself as the port code, and the returned read-only
 * property is kept as it is. setup must run before linkToProperties because it sets earsIndex, and
 * updateStatus writes the current count as text.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Grid size indication for the given channel for the MAIN connection.
 */
public class ProdigyEARSStatusSizeMainReadOnlyBtn extends DefaultReadOnlyButton {

  private int earsIndex;
  @DefaultListenable
  private ReadOnlyIntegerProperty validChannelsFor;


  public ProdigyEARSStatusSizeMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
    super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
  }


  @Override
  public void setup(final VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);

    earsIndex = (int) getParameters().get("earsIndex");

    GUIHelper.setPrefSize(this, 36, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
  }


  /**
   * Link the valid channel count of this EARS module's port to the control.
   */
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    ProdigyEARSPortManagerFacade facadeInstance = ProdigyEARSPortManagerFacade.getInstance(virtualDeviceFX);
    // No listener or rebinding is used here, because the port code comes from the fixed index and
    // not from a property.
    validChannelsFor  = facadeInstance.getValidChannelsFor(earsIndex);
  }


  public void updateStatus() {
    setText("" + validChannelsFor.get());
  }

}
