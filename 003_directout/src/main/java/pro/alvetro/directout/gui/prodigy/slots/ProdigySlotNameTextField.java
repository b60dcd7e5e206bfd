/*
 * Text field that shows and edits the name of one slot of a device through a slot name facade
 * passed in as a control parameter. linkToProperties takes the facade's name property, installs an
 * action that cleans up the typed text and stores it through the facade, and wraps the facade's
 * name value. updateStatus copies the current name into the field.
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

/**
 * Text field to get/define the name of a slot of a Prodigy device.
 */
public class ProdigySlotNameTextField extends DefaultTextField {
    @DefaultListenable
    private ReadOnlyStringProperty name;

    public ProdigySlotNameTextField(VirtualDeviceFX virtualDeviceFX, ProdigySlotNameFacade slotNameFacade) {
        super(virtualDeviceFX, new DefaultControlParameter("facade", slotNameFacade));
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 95, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final ProdigySlotNameFacade facade = (ProdigySlotNameFacade) getParameters().get("facade");

        name = facade.nameProperty();

        setAction(() -> {
            String newName = getText();
            // Trimming happens before the checks, so a field holding only spaces counts as empty.
            newName = newName.trim();

            if (newName.isEmpty()) {
                // an empty name restores the default one
                String theDefault = facade.getDefaultName();
                facade.setName(theDefault);
            } else {
                // names are limited to 16 characters
                if (newName.length() >= 16) {
                    newName = newName.substring(0, 16);
                }
                facade.setName(newName);
            }
        });

        final ValueFX value = facade.getNameValue();
        wrap(virtualDeviceFX, (ComponentDomainElementFX) value);
    }

    public void updateStatus() {
        String text = name.get();
        setText(text);
    }
}
