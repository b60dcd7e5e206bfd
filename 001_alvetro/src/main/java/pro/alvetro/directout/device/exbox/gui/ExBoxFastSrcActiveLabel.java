/*
 * Shows a status label that is switched on only when the device's "fastSRC" property holds the
 * code of FastSrc.FS_2, and whose text is FS_2's description. updateStatus reads the field that
 * linkToProperties sets, so linking must happen before the first status update.
 */
package pro.alvetro.directout.device.exbox.gui;

import java.util.Objects;

import pro.alvetro.components.presentation.util.ServiceStatusLabel;
import pro.alvetro.directout.device.exbox.controller.http.enums.FastSrc;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxFastSrcActiveLabel extends ServiceStatusLabel {

    private PropertyFX fastSrc;

    public ExBoxFastSrcActiveLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        fastSrc = virtualDeviceFX.getProperty("fastSRC");
    }

    @Override
    public void updateStatus() {
        int code = (int) fastSrc.getValue();
        FastSrc fromCode = FastSrc.getFromCode(code);
        // Objects.equals keeps a null result from getFromCode from throwing, so an unknown code
        // simply turns the label off.
        final boolean active = Objects.equals(fromCode, FastSrc.FS_2);
        toggleLabel(active);
    }

    @Override
    protected String getTextPlaceholder() {
        final FastSrc fastSrcActive = FastSrc.FS_2;
        return fastSrcActive.getDescription();
    }
}
