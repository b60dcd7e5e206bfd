/*
 * Changes how the EARS info panel behaves by passing true as the third argument to the parent
 * constructor. In init(), the panel turns off the DR option and half-port selection and turns on
 * the switch-off alert. It also supplies a read-only button, not an editable control, for the
 * backup-port cell.
 */
package pro.alvetro.directout.gui.ace.redundancy.playback;

import javafx.scene.Node;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.redundancy.AceEARSInfo;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSBackupPortReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackModeEARSInfo extends AceEARSInfo {

    public AcePlaybackModeEARSInfo(final VirtualDeviceFX virtualDeviceFX,
                                   final AceData.EARSPortEnum portEnum) {
        super(virtualDeviceFX, portEnum, true);
    }

    @Override
    protected void init() {
        // The parent's init() runs first, so these three settings are applied after any values the
        // parent sets and take precedence over them.
        super.init();
        setDrAvailable(false);
        setShowSwitchOffAlert(true);
        setHalfPortSelectionAvailable(false);
    }

    @Override
    protected Node buildBackupPortNode(final VirtualDeviceFX virtualDeviceFX,
                                       final AceData.EARSPortEnum myPort) {
        return new AceEARSBackupPortReadOnlyBtn(virtualDeviceFX, myPort);
    }

}
