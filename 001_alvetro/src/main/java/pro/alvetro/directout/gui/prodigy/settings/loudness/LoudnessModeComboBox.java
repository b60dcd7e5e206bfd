/*
 * Combo box listing every LoudnessMode by its description and bound to the device property
 * "loudnessMode". Picking an item writes that mode's code to the property and then resets the
 * meter user labels through ProdigyLoudnessMeterFacade. updateStatus works the other way: it reads
 * the stored code, maps it back to a mode with fromCode and selects that mode.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.loudness.LoudnessMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LoudnessModeComboBox extends DefaultComboBox<LoudnessMode> {

  @DefaultListenable
  private PropertyFX loudnessModeProperty;

  public LoudnessModeComboBox(VirtualDeviceFX virtualDeviceFX) {
    // The items are all LoudnessMode constants, in declaration order.
    super(virtualDeviceFX, FXCollections.observableArrayList(LoudnessMode.values()));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    setPrefSize(210, 25);
    // The converter only drives display; fromString yields no mode.
    setConverter(new StringConverter<>() {
      @Override
      public String toString(LoudnessMode object) {
        return object.getDescription();
      }

      @Override
      public LoudnessMode fromString(String string) {
        return null;
      }
    });
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    loudnessModeProperty = virtualDeviceFX.getProperty("loudnessMode");
    // The new code is written before the labels are reset. The labels depend on which meters the
    // chosen mode uses.
    setOnAction(event -> {
      LoudnessMode selectedItem = getSelectionModel().getSelectedItem();
      loudnessModeProperty.setValue(selectedItem.getCode());

      ProdigyLoudnessMeterFacade meterFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
      meterFacade.resetUserLabels();
    });
    wrap(virtualDeviceFX, loudnessModeProperty);
  }

  @Override
  public void updateStatus() {
    // The property value is read as an Integer so that fromCode can turn the stored code back into
    // the matching mode.
    Integer value = (Integer) loudnessModeProperty.getValue(Integer.class);
    LoudnessMode loudnessMode = LoudnessMode.fromCode(value);
    getSelectionModel().select(loudnessMode);
  }
}
