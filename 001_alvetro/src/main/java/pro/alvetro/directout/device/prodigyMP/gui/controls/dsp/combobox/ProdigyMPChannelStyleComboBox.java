/*
 * A combo box inside a stack pane that picks the channel style of one flex channel, chosen by
 * index. setup builds the box with every ChannelStyle value, shown by its description.
 * linkToProperties then resolves the channel from the DSP facade and installs the selection
 * handler, so it must run after setup. updateStatus pushes the channel's current style into the
 * box, and locks the box while the settings mode equals the SHOW code.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.combobox;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tooltip;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPChannelStyleComboBox extends DefaultStackPane {
   @DefaultListenable
   private ReadOnlyObjectProperty<FaderData.ChannelStyle> styleProperty;
   /**
    * Device-wide settings mode property, which updateStatus reads to decide whether editing is
    * allowed.
    */
   private PropertyFX settingsMode;

   private ComboBox<FaderData.ChannelStyle> comboBox;
   private Tooltip configTooltip;

   /**
    * channelIdx travels as a control parameter and is read back in linkToProperties as an index
    * into the DSP facade's flex channels.
    */
   public ProdigyMPChannelStyleComboBox(VirtualDeviceFX virtualDeviceFX, int channelIdx) {
      super( virtualDeviceFX,
            new DefaultControlParameter( "channelIdx", channelIdx)
      );
   }

   @Override
   public void setup(VirtualDeviceFX virtualDeviceFX) {
      super.setup(virtualDeviceFX);

      comboBox = new ComboBox<>();
      comboBox.getItems().setAll( FaderData.ChannelStyle.values());
      comboBox.setConverter( new StringConverter<FaderData.ChannelStyle>() {
         @Override
         public String toString(FaderData.ChannelStyle object) {
            return object.getDescription();
         }

         @Override
         public FaderData.ChannelStyle fromString(String string) {
            return null;
         }
      });
      GUIHelper.setPrefWidth( comboBox, 105);

      configTooltip = ProdigyTooltipHelper.createConfigTooltip();

      getChildren().setAll( comboBox);
   }

   @Override
   public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
      settingsMode = virtualDeviceFX.getProperty( "settingsMode");

      int channelIdx = (int) getParameters().get( "channelIdx");
      ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
      ProdigyMPFlexChannelFX channelFX = dspFacade.getFlexChannels().get( channelIdx);
      styleProperty = channelFX.channelStyleProperty();

      // The selected style is stored on the channel first. OUTPUT_STYLE then sets meter source 0
      // and INPUT_STYLE sets 1; any other style leaves the meter source unchanged.
      comboBox.setOnAction(event -> {
         FaderData.ChannelStyle selectedItem = comboBox.getSelectionModel().getSelectedItem();
         channelFX.setChannelStyle(selectedItem);
         //Set meter source for the flex channel according to the selected style
         switch (selectedItem){
            case OUTPUT_STYLE:
               channelFX.setMeterSource(0);
               break;
            case INPUT_STYLE:
               channelFX.setMeterSource(1);
               break;
            default:
               break;
         }
      });
   }

   @Override
   public void updateStatus() {
      // A programmatic value change on a JavaFX ComboBox also fires its action handler, so this
      // select can run the handler above and write the same style back to the channel.
      comboBox.getSelectionModel().select( styleProperty.get());

      // The tooltip goes on this pane rather than on the box, because a disabled node receives no
      // mouse events.
      boolean isShow = settingsMode.getValue().equals( ASMData.SettingsMode.SHOW.getCode());
      comboBox.setDisable( isShow);
      if (isShow) {
         Tooltip.install( this, configTooltip);
      }
      else {
         Tooltip.uninstall( this, configTooltip);
      }
   }
}
