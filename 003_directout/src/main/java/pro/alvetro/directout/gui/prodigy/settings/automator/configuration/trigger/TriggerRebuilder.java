package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

/**
 * Trigger configurator that can refill its controls from a stored trigger's configuration.
 */
public interface TriggerRebuilder {

    void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException;
}
