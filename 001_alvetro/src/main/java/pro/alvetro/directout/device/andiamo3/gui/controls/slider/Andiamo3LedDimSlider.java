/*
 * Front-panel LED dimming control, built as a snapping slider with one tick per whole step. The
 * slider shows the device dim level plus one: device level 0 appears as 1. linkToProperties binds
 * ledDim to the facade property, updateStatus copies the device value onto the slider, and the
 * action handler sends user moves back through setFrontPanelDim.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.slider;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3LedDimSlider extends DefaultLinearSlider{
    @DefaultListenable
    private ReadOnlyIntegerProperty ledDim;

    public Andiamo3LedDimSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 1D,4D,1D,1);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowTickLabels(true);
        setShowTickMarks(true);
        setSnapToTicks(true);
        setMajorTickUnit(1);

        setMinorTickCount(0);


    setOnAction( () -> {
        if(ledDim == null) return;
        // Undo the one-step offset: slider position 3 is sent as dim level 2.
        int newValue=(int)this.getRealValue()-1;
        // When the slider only mirrors the device value set by updateStatus, the values match and
        // nothing is sent back.
        if(ledDim.get()==newValue) return; // avoid loops
        Andiamo3Facade.getInstance(virtualDeviceFX).setFrontPanelDim(newValue);
});
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3Facade facade=Andiamo3Facade.getInstance(virtualDeviceFX);
        this.ledDim=facade.frontPanelDimProperty();
        wrap(virtualDeviceFX, facade.getFrontPanelDimComponentDomainElementFX());
    }

    @Override
    public void updateStatus() {
        int newValue = ledDim.get();
        this.setValue(newValue+1);
    }
}
