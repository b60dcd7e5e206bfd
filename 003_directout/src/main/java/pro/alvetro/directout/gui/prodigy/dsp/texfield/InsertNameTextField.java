/*
 * A 200 wide text field that edits the name of one insert through its facade. The facade is passed
 * as the "insertFacade" parameter and read back in both setup and linkToProperties.
 * linkToProperties stores the facade's name property, updateStatus copies it into the field, and
 * the action writes the entered text back.
 */
package pro.alvetro.directout.gui.prodigy.dsp.texfield;

import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InsertNameTextField extends DefaultTextField {

    @DefaultListenable
    private ReadOnlyStringWrapper name;

    public InsertNameTextField(InsertFacade insertFacade) {
        // No virtual device is passed; all data comes from the facade.
        super(null, new DefaultControlParameter("insertFacade", insertFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        InsertFacade insertFacade = (InsertFacade) getParameters().get("insertFacade");

        GUIHelper.setPrefWidth(this, 200);
        setAction(() -> {
            // The action does nothing until linkToProperties has assigned the name property.
            if (name == null) {
                return;
            }
            String text = getText();
            // A blank entry falls back to a numbered default one above the facade number, so
            // number 0 gives "Ext Insert #1".
            if (text.isBlank()) {
                text = "Ext Insert #" + (insertFacade.getNumber() + 1);
            }
            insertFacade.setName(text);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        InsertFacade insertFacade = (InsertFacade) getParameters().get("insertFacade");
        name = insertFacade.nameProperty();
    }

    @Override
    public void updateStatus() {
        // linkToProperties must have run first; otherwise name is null here.
        String text = name.get();
        setText(text);
    }

}
