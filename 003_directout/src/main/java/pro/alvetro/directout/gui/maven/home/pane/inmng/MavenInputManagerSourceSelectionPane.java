package pro.alvetro.directout.gui.maven.home.pane.inmng;

import pro.alvetro.directout.gui.maven.btn.inmng.MavenInputManagerSourceBtn;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceBtn;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceMeterPane;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceSelectionPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Source-selection pane that plugs the Maven source button and the Maven meter pane into the
 * shared selection layout through its two factory overrides.
 */
public class MavenInputManagerSourceSelectionPane extends InputManagerSourceSelectionPane {

    public MavenInputManagerSourceSelectionPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected InputManagerSourceBtn getSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        return new MavenInputManagerSourceBtn(virtualDeviceFX);
    }

    @Override
    protected InputManagerSourceMeterPane getMeterPane(VirtualDeviceFX virtualDeviceFX) {
        return new MavenInputManagerSourceMeterPane(virtualDeviceFX);
    }
}
