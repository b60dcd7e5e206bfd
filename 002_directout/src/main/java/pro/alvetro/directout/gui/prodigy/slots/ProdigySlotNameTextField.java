/*
 * Edits the name of one Prodigy slot through the ProdigySlotNameFacade passed in as the "facade"
 * parameter. linkToProperties takes the facade's name property for display and installs an action
 * that writes the edited name back. It also wraps the field around the facade's name value.
 * updateStatus copies the current name into the text.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySlotNameTextField extends DefaultTextField {
  @DefaultListenable
  private ReadOnlyStringProperty name;

  public ProdigySlotNameTextField(VirtualDeviceFX virtualDeviceFX, ProdigySlotNameFacade slotNameFacade) {
    super(virtualDeviceFX, new DefaultControlParameter("facade", slotNameFacade));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    GUIHelper.setPrefSize(this, 95, 25);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    ProdigySlotNameFacade facade = (ProdigySlotNameFacade) getParameters().get("facade");
    this.name = facade.nameProperty();
    this.setAction(() -> {
      String newName = this.getText();
      // Surrounding spaces are dropped first, so an input of only spaces counts as empty and
      // restores the default name.
      newName = newName.trim();
      if (newName.isEmpty()) {
        String theDefault = facade.getDefaultName();
        facade.setName(theDefault);
      } else {
        // Longer names keep their first 16 characters; for example, a 20-character name is cut to
        // 16, and a 16-character name is unchanged.
        if (newName.length() >= 16) {
          newName = newName.substring(0, 16);
        }
        facade.setName(newName);
      }
    });
    ValueFX value = facade.getNameValue();
    // The name value must be a ComponentDomainElementFX, or this cast throws ClassCastException.
    this.wrap(virtualDeviceFX, (ComponentDomainElementFX) value);
  }

  public void updateStatus() {
    String text = this.name.get();
    this.setText(text);
  }

}
