/*
 * Registers a PRODIGY settings category with a fixed name and builds a new preferences panel with
 * that title on each call. Unlike the MIDI settings, it offers no compact control.
 */
package pro.alvetro.directout;

import org.pf4j.Extension;

import pro.alvetro.directout.settings.prodigy.ProdigyPreferencesCategoryPanel;
import pro.alvetro.directout.settings.util.DirectOutSettings;

@Extension
public class DirectOutProdigySettings implements DirectOutSettings {
    private static final String PANEL_NAME = "PRODIGY settings";

    @Override
    public String getPanelName() {
        return PANEL_NAME;
    }

    @Override
    public Object buildCategory() {
        return new ProdigyPreferencesCategoryPanel(getPanelName());
    }
}
