/*
 * Text field that edits the name of an external insert. The facade is passed in as a control
 * parameter under the key insertFacade and fetched back in setup and linkToProperties.
 * updateStatus copies the facade's name into the field, and the field's action writes the edited
 * text back.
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

  @DefaultListenable private ReadOnlyStringWrapper name;

  public InsertNameTextField(InsertFacade insertFacade) {
    super(
        null,
        new DefaultControlParameter("insertFacade", insertFacade));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    var insertFacade = (InsertFacade) getParameters().get("insertFacade");

    GUIHelper.setPrefWidth(this, 200);

    setAction(() -> {
      
      // Until linkToProperties has set the name property, the action does nothing.
      if (name == null)
        return;

      var text = getText();

      // A blank entry falls back to a default name, so insert number 0 becomes Ext Insert #1.
      if (text.isBlank())
        text = "Ext Insert #" + (insertFacade.getNumber() + 1);

      insertFacade.setName(text);
    });
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    var insertFacade = (InsertFacade) getParameters().get("insertFacade");

    name = insertFacade.nameProperty();
  }

  @Override
  public void updateStatus() {
    var text = name.get();

    setText(text);
  }
}
