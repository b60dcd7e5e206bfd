/*
 * Abstract base for output meter eyes tied to a device slot. setup builds the tab path once, the
 * output tab followed by the subclass's slot-specific tab, and opens it on a primary-button
 * double-click. linkToProperties binds a mute-all flag to the device's per-slot mute property when
 * that property exists. updateStatus copies the flag to the display. By default the channel count
 * follows the slot's valid output channels.
 */
package pro.alvetro.directout.gui.maven.metereye.out;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.metereye.MavenMeterEye;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.StringUtils;

public abstract class MavenOutputMeterEye extends MavenMeterEye {
    @DefaultListenable
    protected BooleanProperty myMuteAll;

//region CONSTRUCTOR
    public MavenOutputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, BasicMavenFacade.Slot slot, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, slot, parameters);
    }
//endregion

//region VIRTUALS IMPLEMENTATION
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        //region setting up the click event to open specific output tab
        TabKey[] tmp = getSpecificTab(theSlot);
        TabKey[] goTo = ArraysUtils.prepend(tmp, MavenTabNames.OUTPUT);

        setOnMouseClicked(event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                if (event.getClickCount() >= 2) {
                    GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
                }
            }
        });
        //endregion
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // Created with false and bound only if the property exists, so a device without it shows
        // as not muted.
        myMuteAll = new SimpleBooleanProperty(false);

        String payload = StringUtils.camelize(theSlot.getPayload());
        // The property name is muteAll followed by the camelized slot payload.
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll" + payload );
        if (!Objects.isNull(muteAllProperty)) {
            myMuteAll.bind(
                    Bindings.createBooleanBinding(
                            () -> muteAllProperty.getValue(Boolean.class),
                            muteAllProperty.valueProperty()
                    )
            );
        }
    }

    @Override
    public void updateStatus() {
        // myMuteAll is null until linkToProperties runs, so this method has to be called after it.
        boolean muteAll = myMuteAll.get();

        setMuteAll(muteAll);
    }

    protected abstract TabKey[] getSpecificTab(BasicMavenFacade.Slot slot);
    @Override
    protected ObservableIntegerValue getChannelNumberObservable(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);
        // The slot facade's property is returned directly, so the count tracks it. The network
        // subclass overrides this to cap the count per 64-channel block.
        return slotFacade.outputValidChannelsProperty();
    }
//endregion
}
