/*
 * Abstract base for the solo mode buttons, giving each one a fixed size of 130 by 25.
 * linkToProperties resolves the solo facade and the shared soloMode property. Subclasses call it
 * first, then install their own click handler and compare soloMode against their mode code in
 * updateStatus.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SoloModeButton extends SoloOnOffLed {

    private static final double BUTTON_WIDTH = 130;

    protected ProdigyMXSoloFacade soloFacade;

    @DefaultListenable
    protected ReadOnlyIntegerProperty soloMode;


    public SoloModeButton(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, BUTTON_WIDTH, 25, text);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();

        // Subclasses read this single integer mode; mono compares it with 1 and stereo with 2.
        soloMode = soloFacade.soloModeProperty();
    }

}
