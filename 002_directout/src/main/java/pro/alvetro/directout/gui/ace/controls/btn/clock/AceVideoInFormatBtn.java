/*
 * Shows the ACE device's current video input format as read-only button text, either its
 * description followed by " fps" or "-" when the clock facade reports NO_SIGNAL. linkToProperties
 * fetches the format status property from the device's clock facade, and it must run before
 * updateStatus, which reads that field to rebuild the text.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceVideoInFormatBtn extends DefaultReadOnlyButton {

    /**
     * Assigned in linkToProperties from the clock facade and null until then.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.VideoFormat> videoFormat;

    public AceVideoInFormatBtn(VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Same preferred size as the other clock buttons here: SyncTabUtils.WIDTH_CONTROLS wide
        // and 25 high.
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        videoFormat = clockFacade.videoFormatStatusProperty();
    }

    @Override
    public void updateStatus() {
        AceData.VideoFormat currentFormat = videoFormat.get();

        // "-" is the default, so the NO_SIGNAL case needs no else branch.
        String text = "-";
        if (!Objects.equals(currentFormat, AceData.VideoFormat.NO_SIGNAL)) text = currentFormat.getDescription() + " fps";

        setText(text);
    }

}
