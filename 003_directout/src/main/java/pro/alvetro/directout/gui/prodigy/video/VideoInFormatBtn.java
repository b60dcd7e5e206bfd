/*
 * Read-only button that displays the incoming video format, sized to the shared sync-tab control
 * width. updateStatus converts the videoFormat status code, found in linkToProperties, to a
 * VideoFormat and shows its description with an fps suffix.
 */
package pro.alvetro.directout.gui.prodigy.video;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class VideoInFormatBtn extends DefaultReadOnlyButton {
    private PropertyFX videoFormat;

    public VideoInFormatBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        videoFormat = virtualDeviceFX.getStatusProperty("videoFormat");
    }

    @Override
    public void updateStatus() {
        ProdigyData.VideoFormat format = ProdigyData.VideoFormat.getFromCode((Integer)videoFormat.getValue());
        // No signal shows a dash instead of a frame rate, so the suffix never appears on its own.
        if (format.equals(ProdigyData.VideoFormat.NO_SIGNAL))
            setText("-");

        else setText(format.getDescription() + " fps");
    }
}
