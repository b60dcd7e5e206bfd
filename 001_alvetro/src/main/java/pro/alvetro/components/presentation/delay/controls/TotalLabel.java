/*
 * A text display of a delay facade's total delay in the unit of its current mode: samples,
 * milliseconds, or a length in meters or feet. The mode and the three totals come from the facade,
 * set in linkToProperties from the "delayFacade" parameter or swapped later by changeBindings. The
 * length unit comes from the shared preferences and stays the same across rebinding. updateStatus
 * rebuilds the text from these values on each call.
 */
package pro.alvetro.components.presentation.delay.controls;

import java.util.Locale;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.delay.DelayMode;
import pro.alvetro.components.preferences.AlvetroPreferencesData.LenUnit;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TotalLabel extends DefaultLabel {
  @DefaultListenable
  private ReadOnlyObjectProperty<DelayMode> delayModeProperty;
  @DefaultListenable
  private ReadOnlyIntegerProperty samplesProperty;
  @DefaultListenable
  private ReadOnlyDoubleProperty millisecondsProperty;
  @DefaultListenable
  private ReadOnlyDoubleProperty metersProperty;
  @DefaultListenable
  private ReadOnlyObjectProperty<LenUnit> lengthUnitProperty;

  private DelayFacade delayFacade;

  public TotalLabel(VirtualDeviceFX virtualDeviceFX, DelayFacade delayFacade) {
    super(virtualDeviceFX, new DefaultControlParameter("delayFacade", delayFacade));
  }

  public TotalLabel(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    delayFacade = (DelayFacade) getParameters().get("delayFacade");
    // This is read even without a facade, because the unit belongs to the preferences rather than
    // to any channel.
    lengthUnitProperty = AlvetroPreferencesFacade.getInstance().lenUnitProperty();

    if (delayFacade != null) {
      delayModeProperty = delayFacade.delayModeProperty();
      samplesProperty = delayFacade.totalSamplesProperty();
      millisecondsProperty = delayFacade.totalMillisecondsProperty();
      metersProperty = delayFacade.totalMetersProperty();
    }
  }

  @Override
  public void updateStatus() {
    // With no facade the other property fields are never assigned, so a placeholder is shown
    // instead of reading them.
    if (delayFacade == null) {
      setText("Not Inserted");
      return;
    }

    // Locale.ROOT keeps a dot as the decimal separator whatever the system locale. For example 480
    // samples gives "480 smp" and 3.5 ms gives "3.50 ms"; a mode not listed here leaves the text
    // unchanged.
    switch (delayModeProperty.get()) {
      case SAMPLES:
        setText(String.format(Locale.ROOT, "%d smp", samplesProperty.get()));
        break;
      case MILLISECONDS:
        setText(String.format(Locale.ROOT, "%.2f ms", millisecondsProperty.get()));
        break;
      case METERS:
        // For feet, the meters total is converted with getFeetFromMeters and shown to one decimal;
        // otherwise meters are shown to two decimals. In both cases the number is followed by the
        // unit's getUnit text.
        if (AlvetroPreferencesFacade.getInstance().getLenUnit().equals(LenUnit.FEET))
          setText(String.format(Locale.ROOT, "%.1f " + lengthUnitProperty.get().getUnit(), LenUnit.getFeetFromMeters(metersProperty.get())));
        else
          setText(String.format(Locale.ROOT, "%.2f " + lengthUnitProperty.get().getUnit(), metersProperty.get()));
        break;
    }
  }

  public void changeBindings(DelayFacade facade) {
    // Only the facade-derived fields are swapped, and lengthUnitProperty keeps its preferences
    // source. Listeners are removed before and added back after the swap so they follow the new
    // fields, and updateStatus then redraws the text.
    removeListeners();

    this.delayFacade = facade;

    if (facade != null) {
      delayModeProperty = delayFacade.delayModeProperty();
      samplesProperty = delayFacade.totalSamplesProperty();
      millisecondsProperty = delayFacade.totalMillisecondsProperty();
      metersProperty = delayFacade.totalMetersProperty();
    }

    initializeListeners();

    updateStatus();
  }
}
