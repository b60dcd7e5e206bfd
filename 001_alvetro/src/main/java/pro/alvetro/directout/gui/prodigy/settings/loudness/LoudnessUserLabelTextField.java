/*
 * Text field for the user label of one loudness meter, identified by meterNumber. Edits are
 * limited to 16 ASCII characters. meterReference is derived from the current loudness mode: it is
 * the position of meterNumber in that mode's meter index list, or -1 when the mode does not use
 * this meter. In that case the field is disabled and cleared. On action, blank text is replaced by
 * a default label before it is stored through the facade, and the shown text comes from the
 * facade's label wrapper for this meter.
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
   * Key that carries the meter number through the control parameters until linkToProperties reads
   * it back.
   */
  private static final String PARAMETER_METER_NUMBER = "meterNumber";

  private ProdigyLoudnessMeterFacade meterFacade;

  private int meterNumber;

  @DefaultListenable
  private IntegerProperty meterReference;
  @DefaultListenable
  private ReadOnlyStringWrapper userLabels;

  public LoudnessUserLabelTextField(VirtualDeviceFX virtualDeviceFX, int meterNumber) {
    super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_METER_NUMBER, meterNumber));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    GUIHelper.setPrefSize(this, 100, 22);
    setTextFormatter(new TextFormatter<>(change -> {
      // Caret and selection moves are let through unchecked.
      if (!change.isContentChange()) {
        return change;
      }

      String text = change.getControlNewText();
      // Returning null rejects the whole edit and keeps the old text. For example, pasting 20
      // characters is refused outright, not truncated to 16.
      if (text.length() > 16) {
        return null;
      }

      // The class covers code points 0 to 127, so any edit that leaves a non-ASCII character such
      // as "é" in the text is rejected.
      final String REGEX = "[\\x00-\\x7F]*";
      Pattern compile = Pattern.compile(REGEX);
      Matcher matcher = compile.matcher(text);
      boolean matches = matcher.matches();
      if (!matches) {
        return null;
      }

      return change;
    }));
    setAction(() -> {
      // Both fields are set only in linkToProperties, so an action before linking does nothing.
      if (meterFacade != null && meterReference != null) {
        int reference = meterReference.get();

        String text = getText();
        // isBlank also counts whitespace-only text. The default label is looked up by reference,
        // so a reference of 2 gives LOUDNESS_3 and "Loudness #3".
        if (text.isBlank()) {
          ProdigyLoudnessMeter loudnessMeter = ProdigyLoudnessMeter.fromNumber(reference);
          text = loudnessMeter.getDefaultLabel();
        }

        // The label is stored under meterNumber, not under the mode-relative reference.
        meterFacade.setUserLabel(meterNumber, text);
      }
    });
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    meterNumber = (Integer) getParameters().get(PARAMETER_METER_NUMBER);
    PropertyFX loudnessModeProperty = virtualDeviceFX.getProperty("loudnessMode");
    meterReference = new SimpleIntegerProperty();
    // Recomputed whenever the loudness mode value changes. For example, if the mode's meter
    // indexes are [0, 2], meterNumber 2 gives 1 and meterNumber 1 gives -1.
    meterReference.bind(Bindings.createIntegerBinding(() -> {
      Integer code = (Integer) loudnessModeProperty.getValue(Integer.class);
      LoudnessMode loudnessMode = LoudnessMode.fromCode(code);
      List<Integer> meterIndexes = loudnessMode.getMeterIndexes();
      return meterIndexes.indexOf(meterNumber);
    }, loudnessModeProperty.valueProperty()));


    meterFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
    // User labels are looked up by meterNumber, which must be within the facade's label list.
    userLabels = meterFacade.getUserLabels().get(meterNumber);
  }

  @Override
  public void updateStatus() {
    int reference = meterReference.get();
    // -1 means the current mode does not use this meter.
    if (reference == -1) {
      setDisable(true);
      setText("");
      return;
    } else {
      setDisable(false);
    }
    String theLabel = userLabels.get();
    setText(theLabel);
  }
}
