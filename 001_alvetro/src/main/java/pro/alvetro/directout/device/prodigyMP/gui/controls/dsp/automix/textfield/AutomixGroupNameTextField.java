/*
 * Edits the label of one automix group, picked by its ordinal in the device's group list. The
 * constructor stores the ordinal as a parameter; linkToProperties resolves the group facade, keeps
 * its label property, installs the commit action and wraps the label's domain element. A commit
 * writes non-empty text to the facade, and updateStatus copies the facade's label back into the
 * field.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.textfield;

import java.util.Objects;

import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupNameTextField extends DefaultTextField {
   /**
    * The constructor stores the ordinal under this key and linkToProperties reads it back, so both
    * must use the same key.
    */
   private static final String PARAMETER_ORDINAL = "ordinal";

   @DefaultListenable
   private ObservableStringValue label;

   public AutomixGroupNameTextField(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
      super(virtualDeviceFX,
            new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal)
      );
   }

   @Override
   public void setup(VirtualDeviceFX virtualDeviceFX) {
      // The preferred size works out to 200 by 25.
      GUIHelper.setPrefSize( this,
            210 - 10,
            25
      );
   }

   @Override
   public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
      int groupOrdinal = (int) getParameters().get( PARAMETER_ORDINAL);
      AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
      ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
      // groupOrdinal must be a valid index into the group list, or get throws
      // IndexOutOfBoundsException.
      AutomixGroupFacade groupFacade = groupList.get( groupOrdinal);

      // Kept for updateStatus; if updateStatus runs before linkToProperties, label is still null
      // and label.get() throws NullPointerException.
      label = groupFacade.labelProperty();

      // The action uses the groupFacade resolved in this linkToProperties call.
      setAction(() -> {
         String text = getText();
         // An empty entry is never sent to the device; the field falls back to the group's current
         // label instead.
         if(Objects.equals( text, ""))
         {
            String oldName = groupFacade.getLabel();
            setText( oldName);
         }
         else
         {
            groupFacade.setLabel( text);
         }
      });

      wrap( virtualDeviceFX, groupFacade.getLabelComponentDomainElementFX());
   }

   @Override
   public void updateStatus() {
      // This replaces any unconfirmed typing with the label held by the group facade.
      String text = label.get();
      setText(text);
   }
}
