/*
 * Shows one delay slot as a compact plugin: the delay value as text between input and output level
 * meters, plus overlays for licensing and for clock-range limits. The constructor first builds the
 * layout, then attaches the listeners, then sets the first label text. initLabel rebinds the label
 * whenever the delay mode or the length-unit preference changes. The text colour follows the
 * facade's enabled state. A double primary click opens the delay's window through LayoutManager.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.delay;

import java.util.Locale;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.facade.delay.DelayMode;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXClockFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.base.ProdigyMXDspPlugin;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspDelayPlugin extends ProdigyMXDspPlugin {
   private final ProdigyMXDelayFacade delayFacade;

   private Label delayLabel;

   public ProdigyMXDspDelayPlugin(
           ProdigyMXDelayFacade delayFacade,
           boolean snapshotWrap,
           boolean contextMenu
   )  {
      super(delayFacade, snapshotWrap, contextMenu);
      this.delayFacade = delayFacade;

      init();
      initListeners();

      DelayMode delayMode = delayFacade.getDelayMode();
      // Sets the first label text; initListeners only reacts to later changes.
      this.initLabel(delayMode);


      VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();
      ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
      ProdigyMXClockFacade clockFacade = theFacade.getClockFacade();

      // True only for delay numbers 32 and up while the clock range is FS_4. Delay 10 is never
      // blocked; delay 40 is blocked at FS_4 and available at any other range. Only the clock
      // range is observed, since the number does not change.
      BooleanBinding pluginUnavailable = Bindings.createBooleanBinding(() -> {
            if(delayFacade.getNumber() < 32)
               return false;

            ASMData.ClockRange currentClockRange = clockFacade.getCurrentClockRangeStatus();
            return Objects.equals(currentClockRange, ASMData.ClockRange.FS_4);
         },
         clockFacade.currentClockRangeStatusProperty()
      );


      StackPane overlayDisablePane = new StackPane();
      overlayDisablePane.setStyle("-fx-background-color: -fx-transparent-background;");
      // A very low view order draws this overlay above the meters, the label and the license pane.
      overlayDisablePane.setViewOrder(-1000);
      overlayDisablePane.setPickOnBounds(false);
      // Binding visibility means the overlay appears and disappears on its own as the clock range
      // changes.
      overlayDisablePane.visibleProperty().bind(pluginUnavailable);

      getChildren().add(overlayDisablePane);

   }


   private void init() {

      delayLabel = new Label();
      delayLabel.setFont(FontManager.getFont(11));
      delayLabel.setTextAlignment(TextAlignment.CENTER);


      StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), delayFacade.getVirtualDeviceFX());
      StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), delayFacade.getVirtualDeviceFX());

      inputMeter.setPrefSize(2, 32);
      outputMeter.setPrefSize(2, 32);

      VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();
      ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
      ProdigyMXRawFacade rawFacade = mxFacade.getRawFacade();
      // The same number indexes both the raw delay input list and the raw delay output list, which
      // feed the two meters.
      int ordinal = delayFacade.getNumber();
      ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX((ChannelFX) rawFacade.getRawDelayInputs().get(ordinal));
      ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX((ChannelFX) rawFacade.getRawDelayOutputs().get(ordinal));

      // Group delays hide both meters and tint the background with the group colour instead.
      if (this.delayFacade.isGroup()) {
         inputMeter.setVisible(false);
         outputMeter.setVisible(false);
         ObjectProperty<Color> groupColor = helper.groupColorProperty();
         getBack().fillProperty().bind(groupColor);
      }
      StackPane stackPane = new StackPane(delayLabel);

      GUIHelper.setPrefWidth(stackPane, 20);
      // The label area follows the plugin width, leaving room for the two 2 px meters and the HBox
      // gaps.
      stackPane.prefWidthProperty().bind(this.widthProperty().subtract(9));

      HBox box = new HBox(1, inputMeter, stackPane, outputMeter);
      box.setAlignment(Pos.CENTER);
      getChildren().add(box);

      ProdigyMXDspFacade dspFacade = mxFacade.getDspFacade();
      int idx = this.delayFacade.getNumber();
      // Licenses are grouped in blocks of 16 delays: delay 37 gives block 2, delay 15 gives block
      // 0.
      int block = idx / 16;
      ReadOnlyBooleanProperty validProperty = dspFacade.pluginLicenseValidProperty(block);
      this.licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
      this.licenseDisablePane.changeBindings(validProperty);
      getChildren().add(this.licenseDisablePane);

   }


   private void initListeners() {
      ChangeListener<DelayMode> delayModeChangeListener = (observable, oldValue, newValue) -> {
         // Null modes are skipped because initLabel calls equals on its argument.
         if (newValue != null) {
            initLabel(newValue);
         }
      };
      // The weak wrapper keeps the facade's property from holding this plugin alive, so the strong
      // reference is kept here to stop the listener being collected while the plugin exists.
      storeStrongReference(delayModeChangeListener);
      delayFacade.delayModeProperty().addListener(new WeakChangeListener<>(delayModeChangeListener));

      // A unit change rebuilds the label with the current mode, since the meters text uses the
      // unit that was in effect when it was bound.
      InvalidationListener lenUnitInvalidationListener = observable -> initLabel(delayFacade.getDelayMode());
      storeStrongReference(lenUnitInvalidationListener);
      AlvetroPreferencesFacade.getInstance().lenUnitProperty().addListener(new WeakInvalidationListener(lenUnitInvalidationListener));

      setOnMouseClicked(event -> {
         if (event.getButton().equals(MouseButton.PRIMARY)) {
            if (event.getClickCount() == 2) {
               LayoutManager.openWindow(delayFacade, getScene().getWindow());
            }
         }
      });

      InvalidationListener enabledListener = observable -> {
         if (delayFacade.isEnabled()) {
            delayLabel.textFillProperty().bind(helper.accent1ColorProperty());
         } else {
            // When disabled, the text takes the high-contrast fill with its brightness raised by a
            // factor of 5 (capped at full) and 80% opacity. It tracks that fill through the
            // binding.
            delayLabel.textFillProperty().bind(Bindings.createObjectBinding(() -> helper.getHighContrastTextFill().deriveColor(1, 1, 5, 0.8), helper.highContrastTextFillProperty()));
         }
      };
      storeStrongReference(enabledListener);
      delayFacade.enabledProperty().addListener(new WeakInvalidationListener(enabledListener));
      // Runs once immediately so the initial colour matches the current enabled state.
      enabledListener.invalidated(null);
   }

   /**
    * delayMode must not be null. Modes other than the three handled here leave the existing text
    * binding untouched.
    */
   private void initLabel(DelayMode delayMode) {
      if(delayMode.equals(DelayMode.METERS)) {
         delayLabel.textProperty().unbind();
         // In feet the value is converted from meters and shown with one decimal; in meters it
         // keeps two decimals. The unit string is fixed when the binding is built, which is why
         // unit changes call this method again.
         if (AlvetroPreferencesFacade.getInstance().getLenUnit().equals(AlvetroPreferencesData.LenUnit.FEET)) {
            delayLabel.textProperty().bind(Bindings.createStringBinding(() ->
                    String.format(Locale.ROOT, "%.1f\n" + AlvetroPreferencesFacade.getInstance().getLenUnit().getUnit(), AlvetroPreferencesData.LenUnit.getFeetFromMeters(delayFacade.getTotalMeters())),
                    delayFacade.totalMetersProperty()));
         } else {
            delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%.2f\n" + AlvetroPreferencesFacade.getInstance().getLenUnit().getUnit(), delayFacade.totalMetersProperty()));
         }
      } else if(delayMode.equals(DelayMode.SAMPLES)) {
         delayLabel.textProperty().unbind();
         // Locale.ROOT fixes the separators: 48000 samples shows as "48,000" over "smp".
         delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%,d\nsmp", delayFacade.totalSamplesProperty()));
      } else if(delayMode.equals(DelayMode.MILLISECONDS)) {
         delayLabel.textProperty().unbind();
         // With Locale.ROOT, 1.5 ms shows as "1.50" over "ms" with a dot as the decimal mark on
         // any system locale.
         delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%.2f\nms", delayFacade.totalMillisecondsProperty()));
      }
   }
}
