/*
 * Static switches that record, in the shared preferences, whether DONet communication is enabled.
 */
package pro.alvetro.directout.donet;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;

public class DonetActivator {

    public static void enable() {
        changeState(true);
    }

    public static void disable() {
        changeState(false);
    }

    public static void changeState(boolean enabled) {
        AlvetroPreferencesFacade
                .getInstance()
                .setDoDonetEnabled(enabled);
    }
}
