/*
 * Common base for slot output meter eyes. It adds double-click navigation to the Output tab
 * followed by the slot-specific tab path from the subclass. It also tracks the slot's mute-all
 * device property and uses the slot's valid output channel count as the channel count. setup runs
 * the parent setup before installing the click handler, and updateStatus pushes the mute-all flag
 * to the eye.
 */
package pro.alvetro.directout.gui.ace.metereye.out;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.metereye.AceMeterEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.StringUtils;

public abstract class AceOutputMeterEye extends AceMeterEye {

    @DefaultListenable
    protected BooleanProperty myMuteAll;

    public AceOutputMeterEye(final VirtualDeviceFX virtualDeviceFX, final double radius, final AceFacade.Slot slot, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, slot, parameters);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setTheClickEvent(virtualDeviceFX);
    }

    protected void setTheClickEvent(final VirtualDeviceFX virtualDeviceFX) {
        // The tab path is computed once when the handler is installed, not on each click.
        TabKey[] tmp = getSpecificTab(theSlot);

        TabKey[] goTo = ArraysUtils.prepend(tmp, AceTabNames.OUTPUT);

        setOnMouseClicked((event) -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        myMuteAll = new SimpleBooleanProperty(false);

        // The device property name is muteAll followed by the camelized slot payload. If the
        // device has no such property, myMuteAll stays false.
        String payload = StringUtils.camelize(theSlot.getPayload());

        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll" + payload);

        if (!Objects.isNull(muteAllProperty)) {
            // The value is reread as a Boolean each time the device property's value changes.
            myMuteAll.bind(Bindings.createBooleanBinding(() -> muteAllProperty.getValue(Boolean.class), muteAllProperty.valueProperty()));
        }
    }

    @Override
    public void updateStatus() {
        boolean muteAll = myMuteAll.get();

        setMuteAll(muteAll);
    }

    protected abstract TabKey[] getSpecificTab(final AceFacade.Slot slot);

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(final VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        AceSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);

        // Uses the slot's whole valid output channel count with no 64-channel cap. The network
        // subclass overrides this to narrow it per block.
        return slotFacade.outputValidChannelsProperty();
    }
}
