/*
 * Edits one slot name held by a MavenSlotNameFacade passed in as a constructor parameter. setup
 * sizes the field and installs the commit action, and linkToProperties binds the name property and
 * wraps the facade's name value. updateStatus copies that name into the field.
 */
package pro.alvetro.directout.gui.maven.textfield.setting;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSlotNameTextField extends DefaultTextField {

    private static final String PARAMETER_FACADE = "facade";

    @DefaultListenable
    private ReadOnlyStringProperty name;

    public MavenSlotNameTextField(VirtualDeviceFX virtualDeviceFX, MavenSlotNameFacade nameFacade) {
        super(virtualDeviceFX, new DefaultControlParameter[]{new DefaultControlParameter(PARAMETER_FACADE, nameFacade)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 95.0, 25.0);

        setAction(() -> {
            // name stays null until linkToProperties has run, so a commit before then is ignored.
            if (name == null) {
                return;
            }

            MavenSlotNameFacade nameFacade = (MavenSlotNameFacade) getParameters().get(PARAMETER_FACADE);
            String newName = getText();
            newName = newName.trim();

            // After trimming, an empty entry resets the slot to the facade's default name. Any
            // other text is stored trimmed, so "  Mic 1 " is saved as "Mic 1".
            if (newName.isEmpty()) {
                String theDefault = nameFacade.getDefaultName();
                nameFacade.setName(theDefault);
            } else {
                nameFacade.setName(newName);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenSlotNameFacade nameFacade = (MavenSlotNameFacade) getParameters().get(PARAMETER_FACADE);

        name = nameFacade.nameProperty();

        // getNameValue is cast to ComponentDomainElementFX, so it must return an instance of that
        // type.
        wrap(virtualDeviceFX, new ComponentDomainElementFX[]{(ComponentDomainElementFX) nameFacade.getNameValue()});
    }

    @Override
    public void updateStatus() {
        String text = name.get();
        setText(text);
    }
}
