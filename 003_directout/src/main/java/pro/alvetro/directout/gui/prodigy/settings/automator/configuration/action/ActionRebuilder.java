package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

/**
 * Action configurator that can refill its controls from a stored action's configuration.
 */
public interface ActionRebuilder {

    void loadAction(ActionFX actionFX) throws IncompleteConfigurationException;
}
