/*
 * Shows the channel count that is valid for whatever port code is configured as this module's
 * backup in earsPort. linkToProperties binds a local integer property to the count property that
 * ProdigyEARSPortManagerFacade returns for the current port code. It rebinds that property from an
 * invalidation listener each time the port value changes. It must run after setup, which sets
 * earsIndex, and before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Grid size indication for the given channel for the BACKUP connection.
 */
public class ProdigyEARSStatusSizeBackupReadOnlyBtn extends DefaultReadOnlyButton {

  private int earsIndex;
  @DefaultListenable
  private IntegerProperty validChannelsFor;

  /**
   * Kept in a field because the port property holds the listener only through a
   * WeakInvalidationListener; without this strong reference the listener could be collected and
   * stop rebinding.
   */
  private InvalidationListener listener;


  public ProdigyEARSStatusSizeBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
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
   * Link the relevant properties to the respective JavaFX controls.
   * Required property Ids/names: "earsPort" (1...8).
   */
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    validChannelsFor         = new SimpleIntegerProperty();
    PropertyFX property               = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
    listener = o-> {
      // Drops the binding to the previous port's count before the new port code is looked up.
      validChannelsFor.unbind();

      // if a port (NET_1_A, ...) port changes
      Integer value = (Integer) property.getValue();
      ProdigyEARSPortManagerFacade facadeInstance = ProdigyEARSPortManagerFacade.getInstance(virtualDeviceFX);
      ReadOnlyIntegerProperty tmp = facadeInstance.getValidChannelsFor(value);
      validChannelsFor.bind(tmp);
    };

    property.valueProperty().addListener(new WeakInvalidationListener(listener));

    // Calling the listener once by hand sets up the first binding, so updateStatus has a value
    // before any port change.
    listener.invalidated(null);
  }


  public void updateStatus() {
    // Reads the bound count, which follows the facade property for the current backup port.
    setText("" + validChannelsFor.get());
  }

}
