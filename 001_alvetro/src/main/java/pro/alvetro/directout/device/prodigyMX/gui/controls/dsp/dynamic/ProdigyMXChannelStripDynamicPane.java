/*
 * A dynamics pane for the channel strip that shows either the compressor threshold controls or the
 * expander/gate threshold controls, never both. The choice follows a section property, created in
 * initialize, which calls swapSliders each time it is invalidated.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXChannelStripDynamicPane extends ProdigyMXBasicDynamicPane {

   protected SimpleObjectProperty<ChannelStripDynamicControls.Section> section;

   public ProdigyMXChannelStripDynamicPane(VirtualDeviceFX virtualDeviceFX) {
      super(virtualDeviceFX);
   }

   @Override
   protected void initialize() {
      super.initialize();

      // The section property is created only after super.initialize() returns. Until then it is
      // null, and swapSliders ignores calls.
      section = new SimpleObjectProperty<ChannelStripDynamicControls.Section>() {
         @Override
         protected void invalidated() {
            super.invalidated();
            swapSliders();
         }
      };
   }

   @Override
   protected void swapSliders() {
      if (Objects.isNull(section)) {
         return;
      }
      ChannelStripDynamicControls.Section activeSection = section.get();
      // FIRST shows the compressor threshold pane and label. Any other section, including a null
      // value, shows the expander pane and the gate label instead. Each node has both visible and
      // managed set, so a hidden node also gives up its layout space.
      boolean showComp = (activeSection == ChannelStripDynamicControls.Section.FIRST);

      threshPane.setVisible( showComp);
      threshPane.setManaged( showComp);

      threshExpPane.setVisible( !showComp);
      threshExpPane.setManaged( !showComp);

      threshCompLabel.setVisible( showComp);
      threshCompLabel.setManaged( showComp);

      threshGateLabel.setVisible( !showComp);
      threshGateLabel.setManaged( !showComp);
   }

   //==========================================================================
   // GETTER / SETTER
   //--------------------------------------------------------------------------
   public SimpleObjectProperty<ChannelStripDynamicControls.Section> sectionProperty() {
      return section;
   }

   public ChannelStripDynamicControls.Section getSection() {
      return section.get();
   }

   /**
    * ObjectPropertyBase only invalidates when the new value is a different reference. Setting the
    * current section again therefore does not run swapSliders.
    */
   public void setSection(ChannelStripDynamicControls.Section section) {
      this.section.set(section);
   }
}
