package pro.alvetro.directout.gui.maven.dsp.plugins.empty;

import pro.alvetro.directout.gui.maven.dsp.plugins.base.MavenDspPlugin;

/**
 * A plugin without a facade.
 *
 */
public class MavenDspEmptyPlugin extends MavenDspPlugin {

    /**
     * Instantiates a new empty plugin.
     */
    public MavenDspEmptyPlugin() {
        // Passes no facade, and turns off both snapshot wrapping and the context menu.
        super(null, false, false);
    }

}
