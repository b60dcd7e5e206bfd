/*
 * Checked exception with no message or cause, for incomplete configurations.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.util;

public class IncompleteConfigurationException extends Exception {

    public IncompleteConfigurationException() {
        super();
    }
}
