/*
 * A solo-panel LED that selects the REPLACE sum-bus mode on the device's solo facade and lights
 * while that mode is current. A click with any button but the secondary one writes the REPLACE
 * code. A single right press opens a context menu of trigger items built for the REPLACE code and
 * description. linkToProperties fills soloFacade and modeProperty, which the click handler and
 * updateStatus both read, so it has to run before updateStatus.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.trigger.gui.objects.selector.SoloModeTriggerSelector;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ReplaceOnOffLed extends SoloOnOffLed {

   private ProdigyMXSoloFacade soloFacade;

   @DefaultListenable
   private ReadOnlyObjectProperty<ProdigyMXSoloFacade.SumBusMode> modeProperty;

   private ContextMenu contextMenu;

   public ReplaceOnOffLed(VirtualDeviceFX virtualDeviceFX) {
       // Fixed size of 85 by 25, with "REPLACE" as the label text handed to the parent.
       super(virtualDeviceFX, 85, 25, "REPLACE");
   }

   @Override
   public void setup(VirtualDeviceFX virtualDeviceFX) {
       super.setup(virtualDeviceFX);

       this.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {

           // Only a single secondary press opens the menu; a double right press falls through
           // without showing it.
           if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {

               // The menu is built on the first right press and reused for every later one.
               if (contextMenu == null) {
                   SoloModeTriggerSelector triggerSelector = new SoloModeTriggerSelector(virtualDeviceFX.getProjectIdentifier(), ProdigyMXSoloFacade.SumBusMode.REPLACE.getCode(),
                           ProdigyMXSoloFacade.SumBusMode.REPLACE.getDescription());
                   this.contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[0]));
               }

               // Hiding first means each right press reopens the menu at the current pointer
               // position on the control's window.
               this.contextMenu.hide();
               this.contextMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());

               event.consume();

               return;
           }
       });
   }

   @Override
   public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

       soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();

       modeProperty = soloFacade.soloBusModeProperty();

       setOnMouseClicked(event -> {

           // Right clicks are excluded so that opening the menu does not also switch the mode.
           if (!event.getButton().equals(MouseButton.SECONDARY) && !event.isConsumed()) {
               soloFacade.setSoloBusMode(ProdigyMXSoloFacade.SumBusMode.REPLACE.getCode());
           }


       });
   }

   @Override
   public void updateStatus() {

       // Compared by identity with the enum constant; any other mode, or a null value, leaves the
       // LED off.
       boolean isSelected = modeProperty.get() == ProdigyMXSoloFacade.SumBusMode.REPLACE;

       setSelected(isSelected);
   }
}
