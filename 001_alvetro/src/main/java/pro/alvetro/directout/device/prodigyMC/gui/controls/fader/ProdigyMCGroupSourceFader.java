/*
 * Compact group-source fader for the MC device that hides the solo layer before super.init() runs.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;

public class ProdigyMCGroupSourceFader extends GroupSourceFader {
    @Override
    protected void init() {
        getLayer("solo").setAllVisible(false);
        super.init();
    }
}
