package pro.alvetro.directout.device.andiamo3.gui;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3RackSkin
    extends RackSkin
{
    /**
     * Blank placeholder drawing with the size of the rack layout (layouts/Andiamo3Rack.fxml); the
     * rack content comes from FXML.
     */
    public Andiamo3RackSkin(VirtualDeviceFX virtualDeviceFX) { super(virtualDeviceFX, Andiamo3RackSkin.class.getClassLoader().getResource("svg/racks/andiamo3/Rack.svg")); }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements)
    {
        // no elements to assign
    }
}
