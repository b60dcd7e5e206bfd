/*
 * Compact control whose on/off LED mirrors the Andiamo MIDI enable preference. The LED is seeded
 * from the preference, a click writes the inverse of the LED's current state back to the
 * preference, and a binding carries the stored value back to the LED.
 */
package pro.alvetro.directout;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stagecomponent.AbstractCompactControl;

public class AndiamoMIDICompactControl extends AbstractCompactControl {

	public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();


	public AndiamoMIDICompactControl() {
		super();
		setName("MIDI (ANDIAMO): ");
		boolean initValue = preferencesFacade.isDoMidiEnabledAndiamo();
		// The seed value must be set before the bind below, because a bound property rejects
		// direct sets.
		getOnOffLed().selectedProperty().setValue(initValue);
		// The handler only updates the preference; the LED follows through the binding on the next
		// line.
		getOnOffLed().setOnMouseClicked(mouseEvent -> preferencesFacade.setDoMidiEnabledAndiamo(!getOnOffLed().isSelected()));
		getOnOffLed().selectedProperty().bind(preferencesFacade.doMidiEnabledAndiamoProperty());
	}

}
