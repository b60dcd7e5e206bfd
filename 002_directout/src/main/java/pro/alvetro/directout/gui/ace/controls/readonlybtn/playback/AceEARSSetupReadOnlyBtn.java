/*
 * Shows the current EARS configuration from the playback-mode facade as the button text.
 * linkToProperties stores the configuration property and updateStatus reads it, so linking must
 * come before the first status update because config stays null until then.
 */
package pro.alvetro.directout.gui.ace.controls.readonlybtn.playback;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSSetupReadOnlyBtn extends DefaultReadOnlyButton {

    // properties reference

    @DefaultListenable
    private ReadOnlyObjectProperty<AcePlaybackModeFacade.EARSConfiguration> config;

    // constructor
    public AceEARSSetupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Set after super.setup, so this 260 by 28 preferred size is the one left in place
        // whatever the base setup sets.
        GUIHelper.setPrefSize(this, 260d, 28d);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        this.config = playbackModeFacade.earsConfigurationProperty();
    }

    @Override
    public void updateStatus() {
        // Reads the live property value on each call, so the text follows whatever configuration
        // the property holds when the status is refreshed.
        AcePlaybackModeFacade.EARSConfiguration currentConfig = config.getValue();
        setText(currentConfig.getDescription());
    }

}
