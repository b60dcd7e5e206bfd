/*
 * Dims a delay control with a 40%-opaque black overlay when the group channel at the delay's
 * number has no delays in its group content. linkToProperties reads the delay facade from the
 * constructor parameters and binds groupAssignment to the live size of that group's delay list.
 * relinkToProperties repeats the same binding for a new facade. updateStatus turns the count into
 * visibility. linkToProperties must run before relinkToProperties, because relinkToProperties
 * unbinds the property that linkToProperties creates.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.pane;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupContent;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupDelayDisablePane extends DefaultStackPane implements RebindableControl<ProdigyMXDelayFacade> {
   /**
    * Key under which the first constructor stores the delay facade; linkToProperties reads it back
    * with the same key.
    */
   public static final String PARAMETER_FACADE = "facade";

   private ProdigyMXDelayFacade delayFacade;

   /**
    * Holds the number of delays in the matching group; updateStatus shows the overlay only when it
    * is zero.
    */
   @DefaultListenable
   private IntegerProperty groupAssignment;

   public ProdigyMXGroupDelayDisablePane(
           VirtualDeviceFX virtualDeviceFX,
           ProdigyMXDelayFacade delayFacade
   ) {
      // The facade travels as a named control parameter rather than a field, so it is reachable
      // through getParameters() in linkToProperties.
      super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_FACADE, delayFacade));
   }

   public ProdigyMXGroupDelayDisablePane(VirtualDeviceFX virtualDeviceFX) {
      super(virtualDeviceFX);
   }

   @Override
   public void setup(VirtualDeviceFX virtualDeviceFX) {
      super.setup(virtualDeviceFX);
      this.setStyle("-fx-background-color: black");
      // The reduced opacity dims the control underneath instead of hiding it.
      this.setOpacity(0.4);
      this.setPickOnBounds(false);
   }

   public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
      // Starts at 1, a non-zero count, so the overlay reads as "assigned" until a real binding
      // replaces the value.
      groupAssignment = new SimpleIntegerProperty(1);

      this.delayFacade = (ProdigyMXDelayFacade) getParameters().get(PARAMETER_FACADE);

      if(delayFacade != null) {
         ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
         List<ProdigyMXGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
         int number = delayFacade.getNumber();
         // The delay's number is used directly as an index into the group channel list, so it must
         // lie within that list's range.
         ProdigyMXGroupChannelFX myChannel = groupChannels.get(number);
         ProdigyMXGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
         ProdigyMXGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
         ObservableList<ProdigyMXDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
         // Bindings.size follows additions and removals, so the count stays current without
         // further calls here.
         IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);
         groupAssignment.bind(subscribed);
      }
   }

   public void updateStatus() {
      if(this.delayFacade == null) {
         setVisible(false);
         return;
      }

      int assignment = groupAssignment.get();
      // Two delays in the group give 2 and the overlay is hidden; an empty group gives 0 and the
      // overlay is shown.
      boolean visible = assignment == 0;
      setVisible(visible);
   }

   @Override
   public void relinkToProperties(ProdigyMXDelayFacade delayFacade) {
      this.delayFacade = delayFacade;
      // Unbinding first is required because set() on a bound property throws, which would break
      // the null branch below.
      groupAssignment.unbind();
      if(delayFacade != null) {
         VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();
         ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
         List<ProdigyMXGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
         int number = delayFacade.getNumber();
         ProdigyMXGroupChannelFX myChannel = groupChannels.get(number);
         ProdigyMXGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
         ProdigyMXGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
         ObservableList<ProdigyMXDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
         IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);
         groupAssignment.bind(subscribed);
      } else {
         // Without a facade the count returns to the non-zero default; updateStatus hides the pane
         // in that case anyway.
         groupAssignment.set(1);
      }
   }

}
