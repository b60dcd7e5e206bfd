/*
 * Fills a plugin slot with a base plugin that has no facade, and with snapshot wrapping and the
 * context menu both turned off.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.empty;

import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.base.ProdigyMXDspPlugin;

public class ProdigyMXDspEmptyPlugin extends ProdigyMXDspPlugin {

    public ProdigyMXDspEmptyPlugin() {
        super(null, false, false);
    }

}
