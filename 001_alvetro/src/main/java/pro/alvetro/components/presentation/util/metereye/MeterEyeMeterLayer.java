/*
 * Component layer for a meter eye, built on the given device, that adds no behaviour of its own.
 */
package pro.alvetro.components.presentation.util.metereye;

import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MeterEyeMeterLayer extends CenterVirtualDeviceFXComponent {
    public MeterEyeMeterLayer(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
