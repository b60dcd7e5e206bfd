/*
 * Base for read-only buttons labelled with a frame type. The subclass passes a PropertyFX as
 * "property", and linkToProperties caches it. updateStatus converts its Integer value with
 * MADIInFrameTypeEnum and sets that entry's description as the text.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.enums.MADIInFrameTypeEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class FrameTypeButton extends DefaultReadOnlyButton {

    /**
     * Null until linkToProperties runs; updateStatus needs that call first.
     */
    private PropertyFX property;

    public FrameTypeButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super(virtualDeviceFX, defaultControlParameters);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Set after super.setup, so these sizes replace any the base setup applied.
        this.setPrefSize(100, 25);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        this.property = (PropertyFX) this.getParameters().get("property");
    }

    @Override
    public void updateStatus() {
        final Integer val = (Integer) this.property.getValue();
        final MADIInFrameTypeEnum frameType = MADIInFrameTypeEnum.get(val);
        this.setText(frameType.getDescription());
    }
}
