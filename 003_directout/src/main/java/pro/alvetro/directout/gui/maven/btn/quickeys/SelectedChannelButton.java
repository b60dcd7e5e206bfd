/*
 * A square "SC" button of the given size that, on a mouse click, opens the device's
 * selected-channel DSP window through LayoutManager, with this button's window passed in.
 */
package pro.alvetro.directout.gui.maven.btn.quickeys;

import javafx.scene.control.Button;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.dsp.MavenSelectedDspChannelBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Kontrolka (btn) do otwierania okna z kontrolkami selected channel DSP.
 */
public class SelectedChannelButton extends Button {

    public SelectedChannelButton(VirtualDeviceFX virtualDeviceFX, double size) {
        GUIHelper.setPrefSize(this, size, size);
        this.init(virtualDeviceFX);
    }

    private void init(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        setText("SC");
        // A mouse-click handler, not an action handler, so keyboard firing opens nothing; getScene
        // is read at click time, so the button must then be shown in a window.
        setOnMouseClicked( event -> LayoutManager.openWindow(
                MavenSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX),
                this.getScene().getWindow()));
    }
}
