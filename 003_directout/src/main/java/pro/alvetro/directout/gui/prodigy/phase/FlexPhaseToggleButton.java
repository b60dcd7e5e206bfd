/*
 * Phase toggle that hands its superclass the device and the key "flexPhase".
 */
package pro.alvetro.directout.gui.prodigy.phase;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FlexPhaseToggleButton extends BasicProdigyPhaseToggleButton
{
    public FlexPhaseToggleButton(final VirtualDeviceFX device)
    {
        super(device,"flexPhase");
    }
}
