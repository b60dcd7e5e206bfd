/*
 * Registers the ProSight3 settings as a pf4j extension, supplying the panel name and a new
 * category panel built under that name.
 */
package pro.alvetro.solotech.settings;

import org.pf4j.Extension;

@Extension
public class Prosight3Settings implements SolotechSettings {

    public static final String PANEL_NAME = "ProSight3";

    @Override
    public String getPanelName() {
        return PANEL_NAME;
    }

    @Override
    public Object buildCategory() {
        return new Prosight3PreferencesCategoryPanel(getPanelName());
    }
}
