/*
 * A dynamics pane for flex plugin channels. initialize lays disable overlays over the compressor
 * and expander threshold panes, shows the separator and gate labels, and fills the controls pane
 * with the plugin dynamic controls. When the dynamic facade changes, those overlays and controls
 * are rebound to the new facade after the base class has handled the change. In SOFT_GATE mode,
 * swapSliders and onDynamicModeChanged hide the expander threshold and the separator.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic;

import java.util.Objects;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.gui.generic.dsp.dynamic.PluginDynamicControls;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicCompDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicExpDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDynamicFlexPane extends ProdigyMXBasicDynamicPane {
   private DynamicCompDisablePane compThrDisablePane;
   private DynamicExpDisablePane expThrDisablePane;
   private PluginDynamicControls theControls;

   public ProdigyMXDynamicFlexPane(VirtualDeviceFX virtualDeviceFX) {
      super(virtualDeviceFX);
   }

   @Override
   protected void initialize() {
      super.initialize();

      expThrDisablePane = new DynamicExpDisablePane(virtualDeviceFX);
      compThrDisablePane = new DynamicCompDisablePane(virtualDeviceFX);

      threshPane.getChildren().addAll( compThrDisablePane);
      // translateY moves each overlay up by 7 without changing its layout bounds, so the
      // surrounding layout stays as it was.
      compThrDisablePane.setTranslateY( -7);

      threshExpPane.getChildren().addAll( expThrDisablePane);
      expThrDisablePane.setTranslateY( -7);

      threshSeparatorLabel.setVisible( true);
      threshSeparatorLabel.setManaged( true);

      threshGateLabel.setVisible( true);
      threshGateLabel.setManaged( true);

      theControls = new PluginDynamicControls(virtualDeviceFX);
      controlsPane.getChildren().setAll( theControls);
   }

   @Override
   protected void onDynamicFacadeChanged(DynamicFacade oldDynamicFacade, DynamicFacade newDynamicFacade) {
      // The base class handles the change first. The overlays and controls are then rebound to the
      // new facade, not to the old one.
      super.onDynamicFacadeChanged( oldDynamicFacade, newDynamicFacade);

      compThrDisablePane.changeBindings(newDynamicFacade);
      expThrDisablePane.changeBindings(newDynamicFacade);
      theControls.changeBindings( newDynamicFacade);
   }

   @Override
   protected void swapSliders() {
      thresholdSlider.setVisible(true);
      thresholdSlider.setManaged(true);
      // Outside SOFT_GATE, the expander threshold and its labels are shown and take up layout
      // space.
      if (dynamicMode.get() != DynamicMode.SOFT_GATE) {
         threshExpPane.setVisible(true);
         threshExpPane.setManaged(true);

         threshSeparatorLabel.setManaged(true);
         threshSeparatorLabel.setVisible(true);
         threshGateLabel.setManaged(true);
         threshGateLabel.setVisible(true);

      } else {
         threshExpPane.setVisible(false);
         threshExpPane.setManaged(false);

         // In SOFT_GATE the expander pane is fully removed from layout. The separator and gate
         // label are only hidden, so they keep their layout space.
         threshSeparatorLabel.setVisible(false);
         threshGateLabel.setVisible(false);
      }
   }

   @Override
   protected void onDynamicModeChanged() {
      super.onDynamicModeChanged();

      DynamicMode theMode = (DynamicMode) dynamicMode.get();
      // If the mode is SOFT_GATE, the separator is hidden. Any other mode shows it.
      boolean isGate = Objects.equals( theMode, DynamicMode.SOFT_GATE);

      threshSeparatorLabel.setVisible( !isGate);
   }
}
