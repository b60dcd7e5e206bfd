/*
 * Read-only LED that shows AUTO or MANUAL for an input manager. The facade is handed over as a
 * control parameter and read back in linkToProperties, which stores its manual property in a field
 * marked @DefaultListenable. updateStatus lights the LED and shows MANUAL when that value is 0 or
 * more, and shows AUTO with the LED off when it is negative.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerSpillManualLed extends DefaultOnOffLed {
  private static final String PARAMETER_FACADE = "facade";

  @DefaultListenable
  private ReadOnlyIntegerProperty manual;

  public InputManagerSpillManualLed(ProdigyInputManagerFacade facade) {
    super(facade.getVirtualDeviceFX(),
          60.0, 28.0,
          new DefaultControlParameter(PARAMETER_FACADE, facade));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    setReadOnly(true);
    removeStandardTextListener();
    setShowText(true);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    ProdigyInputManagerFacade facade = (ProdigyInputManagerFacade) getParameters().get(PARAMETER_FACADE);
    // The field holds the facade's live property, so updateStatus always reads the current manual
    // value.
    manual = facade.manualProperty();
  }

  @Override
  public void updateStatus() {
    int currentInManual = manual.get();

    // Negative means automatic; for example, -1 gives AUTO, while 0 or 2 give MANUAL.
    boolean auto = currentInManual < 0;

    setSelected(!auto);
    setText(auto ? "AUTO" : "MANUAL");
  }
}
