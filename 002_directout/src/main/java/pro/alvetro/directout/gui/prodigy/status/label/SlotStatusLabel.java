/*
 * Base class for the Prodigy slot status labels. The constructor stores the slot ordinal as a
 * control parameter. setup caps the width with a middle ellipsis. linkToProperties looks up that
 * slot's name facade in the device's ProdigySlotsNamesFacade and exposes its name and module
 * properties to subclasses, whose updateStatus renders them. When the list holds no facade for the
 * ordinal, the label shows " - " disabled instead.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SlotStatusLabel extends DefaultLabel {
  /**
   * Key that carries the slot ordinal from the constructor to linkToProperties.
   */
  protected static final String PARAMETER_ORDINAL = "ordinal";
  @DefaultListenable
  protected ReadOnlyStringProperty name;
  @DefaultListenable
  protected ReadOnlyObjectProperty<ASMData.SlotType> module;

  public SlotStatusLabel(VirtualDeviceFX virtualDeviceFX, int ordinal) {
    super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, ordinal));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    // A centre ellipsis keeps both the start and end of a long name visible once the text exceeds
    // the 162-pixel cap.
    this.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
    this.setMaxWidth(162);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
    ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();
    int ordinal = (Integer) getParameters().get(PARAMETER_ORDINAL);
    // The ordinal is used directly as the index into the device's slot-name list.
    ProdigySlotNameFacade slotNameFacade = slotNameList.get(ordinal);
    // A null entry leaves name and module unset and returns early, showing a disabled placeholder
    // instead.
    if (slotNameFacade == null) {
      this.setText(" - ");
      this.setDisabled(true);
      return;
    }
    this.name = slotNameFacade.nameProperty();
    this.module = slotNameFacade.moduleProperty();
  }

}
