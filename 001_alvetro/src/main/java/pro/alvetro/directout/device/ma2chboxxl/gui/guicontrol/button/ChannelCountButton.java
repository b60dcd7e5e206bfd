/*
 * Base for read-only buttons whose label is a channel count. The subclass supplies a PropertyFX
 * under the key "property", and linkToProperties caches it. updateStatus then maps its Integer
 * value through MADIInChannelCountEnum and shows that entry's description as the text.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.enums.MADIInChannelCountEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelCountButton extends DefaultReadOnlyButton {

    /**
     * Cached in linkToProperties; updateStatus dereferences it, so linkToProperties must run
     * first.
     */
    private PropertyFX property;


    public ChannelCountButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super(virtualDeviceFX, defaultControlParameters);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setPrefSize(100 ,25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.property = (PropertyFX) this.getParameters().get("property");
    }

    @Override
    public void updateStatus() {
        // The cast requires the property to hold an Integer; any other type throws
        // ClassCastException.
        final Integer val = (Integer) this.property.getValue();
        final MADIInChannelCountEnum channelCount = MADIInChannelCountEnum.get(val);
        this.setText(channelCount.getDescription());
    }
}
