/*
 * Edits the name of one ACE slot, held by the facade passed to the constructor as a control
 * parameter. linkToProperties binds the name property and wraps the field with the facade's name
 * domain element. The commit action set in setup writes trimmed input back, or the facade's
 * default name when the input is empty. updateStatus shows the current name.
 */
package pro.alvetro.directout.gui.ace.controls.textfield.setting;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSlotNameTextField extends DefaultTextField {

    private static final String PARAMETER_FACADE = "facade";

    @DefaultListenable
    private ReadOnlyStringProperty name;

    public AceSlotNameTextField(VirtualDeviceFX virtualDeviceFX, AceSlotNameFacade nameFacade) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_FACADE, nameFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 95, 25);
        // Add listeners
        setAction(() -> {


            // Commits before linkToProperties has run are dropped, because name is still null at
            // that point.
            if (name == null) {
                return;
            }

            AceSlotNameFacade nameFacade = (AceSlotNameFacade) getParameters().get(PARAMETER_FACADE);

            String newName = this.getText();
            newName = newName.trim();
            // Whitespace-only input such as "   " trims to empty and resets the slot to its
            // default name instead of storing a blank one.
            if (newName.isEmpty()) {
                String theDefault = nameFacade.getDefaultName();
                nameFacade.setName(theDefault);
            } else {
                nameFacade.setName(newName);
            }

        });

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        AceSlotNameFacade nameFacade = (AceSlotNameFacade) getParameters().get(PARAMETER_FACADE);

        name = nameFacade.nameProperty();

        // The name value is cast to ComponentDomainElementFX, so any other type fails here with a
        // ClassCastException.
        wrap(virtualDeviceFX, (ComponentDomainElementFX) nameFacade.getNameValue());

    }


    public void updateStatus() {

        // This needs linkToProperties to have set name first, otherwise it throws a
        // NullPointerException.
        String text = name.get();

        setText(text);


    }


}
