/*
 * Ties the rack's panel graphic to the device model by handing the base skin an SVG that the class
 * loader resolves from the classpath root; no extra canvas layers are assigned.
 */
package pro.alvetro.directout.device.madiBridge.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeRackSkin extends RackSkin {

    // constructor
    public MadiBridgeRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, MadiBridgeRackSkin.class.getClassLoader().getResource("svg/MadiBridge.svg"));
    }

    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // intentionally empty
    }
}
