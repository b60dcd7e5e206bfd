/*
 * Combo box that lists every ASMData.ActionTriggers value by its description and keeps one device
 * property in step with the selection. The property name passed to the constructor is stored as
 * the "property" control parameter. linkToProperties reads that name back to look up the
 * PropertyFX. Choosing an item writes the trigger's integer code to the property, and updateStatus
 * selects the trigger whose code matches the property's current value.
 */
package pro.alvetro.directout.gui.prodigy.gpio.combobox;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AsmTriggerForActionComboBox extends DefaultComboBox<ASMData.ActionTriggers> {
  private PropertyFX gpioActionProperty;

  public AsmTriggerForActionComboBox(VirtualDeviceFX virtualDeviceFX, String property) {
    // The property name is carried as a control parameter so that linkToProperties can fetch it
    // later under the same "property" key.
    super(virtualDeviceFX, new DefaultControlParameter("property", property));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);

    setPrefWidth(180);

    // The list always holds the full enum, so any code that getFromCode resolves has an item to
    // select.
    getItems().setAll(ASMData.ActionTriggers.values());
    setConverter(new StringConverter<ASMData.ActionTriggers>() {
      @Override
      public String toString(ASMData.ActionTriggers object) {
        return object.getDescription();
      }

      @Override
      public ASMData.ActionTriggers fromString(String string) {
        return null;
      }
    });
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    String property = (String) getParameters().get("property");
    gpioActionProperty = virtualDeviceFX.getProperty(property);
    // The property receives the trigger's numeric code, not the enum itself, and updateStatus
    // expects to read the same integer form back.
    setOnAction(event -> gpioActionProperty.setValue(getSelectionModel().getSelectedItem().getCode()));
    wrap(virtualDeviceFX, (ComponentDomainElementFX) gpioActionProperty);
  }

  @Override
  public void updateStatus() {
    // The value is cast to Integer, so the property must hold an Integer code; for example, code 2
    // selects whichever trigger getFromCode maps to 2.
    getSelectionModel().select(ASMData.ActionTriggers.getFromCode(((Integer) gpioActionProperty.getValue()).intValue()));
  }
}
