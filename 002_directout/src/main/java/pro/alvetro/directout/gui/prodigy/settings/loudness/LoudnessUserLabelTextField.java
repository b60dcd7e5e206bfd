/*
 * Edits the user label of one loudness meter. The constructor stores the meter number as a control
 * parameter, and linkToProperties reads it back. It binds meterReference to that meter's position
 * in the current loudness mode and fetches the label property from the device's meter facade.
 * updateStatus disables and clears the field for an unused meter, otherwise showing the stored
 * label. setup limits input to 16 ASCII characters and, on action, writes the label through the
 * facade.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.TextFormatter;

import pro.alvetro.components.presentation.loudness.LoudnessMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LoudnessUserLabelTextField extends DefaultTextField {
  /**
   * Key that carries the meter number from the constructor to linkToProperties through the control
   * parameters.
   */
  private static final String PARAMETER_METER_NUMBER = "meterNumber";
  @DefaultListenable
  private IntegerProperty meterReference;
  @DefaultListenable
  private ReadOnlyStringWrapper userLabels;
  private ProdigyLoudnessMeterFacade meterFacade;
  /**
   * Set from the parameters in linkToProperties. It is used both to pick the label property and as
   * the meter id when writing.
   */
  private int meterNumber;

  public LoudnessUserLabelTextField(VirtualDeviceFX virtualDeviceFX, int meterNumber) {
    super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_METER_NUMBER, meterNumber));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    GUIHelper.setPrefSize(this, 100, 22);
    TextFormatter<String> textFormatter = new TextFormatter<>((TextFormatter.Change change) -> {
      // Caret and selection changes pass through untouched; only edits to the text are checked.
      if (!change.isContentChange()) {
        return change;
      }
      String text = change.getControlNewText();
      // An edit that would make the text longer than 16 characters is dropped whole, so pasting 20
      // characters leaves the field unchanged.
      if (text.length() > 16) {
        return null;
      }
      // Only code points 0–127 are accepted, so typing "é" is rejected while plain letters, digits
      // and spaces pass.
      final String REGEX = "[\\x00-\\x7F]*";
      Pattern pattern = Pattern.compile(REGEX);
      Matcher matcher = pattern.matcher(text);
      boolean matches = matcher.matches();
      if (!matches) {
        return null;
      }
      return change;
    });
    this.setTextFormatter(textFormatter);
    this.setAction(() -> {
      // If the action fires before linkToProperties has run, nothing is sent.
      if (meterFacade == null || meterReference == null) {
        return;
      }
      int reference = meterReference.get();
      String text = this.getText();
      if (text.isBlank()) {
        // A blank label is replaced by a default label looked up from reference, the position in
        // the mode's list, rather than from meterNumber.
        ProdigyLoudnessMeter prodigyLoudnessMeter = ProdigyLoudnessMeter.fromNumber(reference);
        text = prodigyLoudnessMeter.getDefaultLabel();
      }
      meterFacade.setUserLabel(this.meterNumber, text);
    });
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    meterNumber = (Integer) this.getParameters().get(PARAMETER_METER_NUMBER);
    PropertyFX loudnessModeProperty = virtualDeviceFX.getProperty("loudnessMode");
    meterReference = new SimpleIntegerProperty();
    // -1 se il meter non è usato dal loudness mode corrente
    meterReference.bind(Bindings.createIntegerBinding(() -> {
      Integer code = loudnessModeProperty.getValue(Integer.class);
      LoudnessMode loudnessMode = LoudnessMode.fromCode(code);
      List<Integer> meterIndexes = loudnessMode.getMeterIndexes();
      // With mode indexes [2, 3], meter 3 yields 1 and meter 5 yields -1. The binding is
      // recomputed whenever the loudnessMode value changes.
      return meterIndexes.indexOf(this.meterNumber);
    }, loudnessModeProperty.valueProperty()));
    meterFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
    userLabels = meterFacade.getUserLabels().get(meterNumber);
  }

  public void updateStatus() {
    int reference = meterReference.get();
    // A value of -1 comes from the binding when the current mode does not use this meter.
    if (reference == -1) {
      this.setDisable(true);
      this.setText("");
      return;
    }
    this.setDisable(false);
    String theLabel = userLabels.get();
    this.setText(theLabel);
  }

}
