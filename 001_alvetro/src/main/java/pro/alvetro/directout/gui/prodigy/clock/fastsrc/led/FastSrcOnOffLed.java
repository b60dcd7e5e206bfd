/*
 * Shows a labelled on/off LED that mirrors a boolean device property named at construction, flips
 * it on click and hides when the fast source licence is missing. setup fixes the text,
 * linkToProperties resolves the property and builds the licence flag, and updateStatus copies both
 * into the LED, so linkToProperties must run first.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc.led;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.licenses.ProdigyLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FastSrcOnOffLed extends DefaultOnOffLed {

  protected static final String AUTO = "AUTO";
  protected static final double DEFAULT_SIZE = 20;

  private PropertyFX enabledProperty;
  @SuppressWarnings({"rawtypes", "unused"})
  @DefaultListenable
  private SimpleBooleanProperty hasLicense;

  public FastSrcOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, double height, String enabledProperty, String label) {
    super(virtualDeviceFX,
        width,
        height,
        new DefaultControlParameter("enabledProperty", enabledProperty),
        new DefaultControlParameter("label", label));
  }

  public FastSrcOnOffLed(VirtualDeviceFX virtualDeviceFX, String enabledProperty, String label) {
    // Default size is DEFAULT_SIZE * 2 wide by DEFAULT_SIZE high, that is 40 by 20.
    this(virtualDeviceFX, DEFAULT_SIZE * 2, DEFAULT_SIZE, enabledProperty, label);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    setShowText(true);
    String label = (String) getParameters().get("label");
    // Text comes only from the label parameter given to the constructor.
    removeStandardTextListener();
    setText(label);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // Starts true and is bound only on MC devices, so elsewhere the licence never hides the LED.
    hasLicense = new SimpleBooleanProperty(true);

    String s = (String) getParameters().get("enabledProperty");
    enabledProperty = virtualDeviceFX.getProperty(s);

    boolean isMC = ProdigyType.isMC(virtualDeviceFX);
    if (isMC) {

      ValueFX fastSrcValue = ProdigyMCLicensesFacade.getLicenseValidValue(virtualDeviceFX, "license_fast_src");
      ProdigyLicensesFacade mcLicenses = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);

      // Recomputed when the licence value or demo mode changes; demo mode on with no licence still
      // yields true.
      hasLicense.bind(Bindings.createBooleanBinding(() -> {
        boolean fastSrcLicense = fastSrcValue.getValue(Boolean.class);
        boolean demoMode = mcLicenses.isDemoMode();

        return demoMode || fastSrcLicense;
      }, fastSrcValue.valueProperty(), mcLicenses.demoModeProperty()));
    }

    // A click writes the flipped value to the device property; the selected state follows only
    // when updateStatus next reads it.
    setOnMouseClicked(event -> enabledProperty.setValue(!(Boolean) enabledProperty.getValue()));
  }

  public void updateStatus() {
    Boolean isEnabled = enabledProperty.getValue(Boolean.class);
    setSelected(isEnabled);

    setVisible(hasLicense.get());
  }
}
