/*
 * Shows, as button text, the valid channel count the facade reports for this control's own EARS
 * index. The index is fixed, so linkToProperties stores the facade property once and never rebinds
 * it. setup loads earsIndex and must run before linkToProperties, and updateStatus needs
 * linkToProperties done first, or validChannelsFor is null.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxRAVEARSPortManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxEARSStatusSizeMainReadOnlyBtn extends DefaultReadOnlyButton {

    private int earsIndex;

    @DefaultListenable
    private ReadOnlyIntegerProperty validChannelsFor;

    public ExBoxEARSStatusSizeMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX,
                new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        earsIndex = (int) getParameters().get("earsIndex");
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The facade property itself is kept; updateStatus reads its current value each time.
        validChannelsFor = getValidChannelFor(virtualDeviceFX, earsIndex);
    }

    public void updateStatus() {
        // The int becomes its decimal text, e.g. 16 gives "16".
        setText(validChannelsFor.get() + "");
    }

    protected ReadOnlyIntegerProperty getValidChannelFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        ExBoxRAVEARSPortManagerFacade portManagerFacade = ExBoxRAVEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getValidChannelsFor(earsIndex);
    }
}
