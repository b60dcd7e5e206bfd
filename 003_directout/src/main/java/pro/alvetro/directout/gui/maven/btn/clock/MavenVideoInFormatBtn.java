/*
 * Read-only button that shows the incoming video format reported by the clock facade.
 * linkToProperties keeps the facade's video format status property. updateStatus shows the
 * format's description followed by fps, or a dash for NO_SIGNAL. linkToProperties must run before
 * updateStatus, because videoFormat is null until then.
 */
package pro.alvetro.directout.gui.maven.btn.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenVideoInFormatBtn extends DefaultReadOnlyButton {


    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.VideoFormat> videoFormat;


    public MavenVideoInFormatBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
        videoFormat = clockFacade.videoFormatStatusProperty();
    }

    public void updateStatus() {
        MavenData.VideoFormat currentFormat = videoFormat.get();
        String text = "-";
        // Only NO_SIGNAL keeps the dash; every other format shows its description with an fps
        // suffix.
        if(!Objects.equals(currentFormat, MavenData.VideoFormat.NO_SIGNAL)) {
            text = currentFormat.getDescription() + " fps";
        }
        setText(text);
    }


}
