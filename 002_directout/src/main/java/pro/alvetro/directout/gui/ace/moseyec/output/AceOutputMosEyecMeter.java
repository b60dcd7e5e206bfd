/*
 * Base for output-slot meters. After the parent setup it does two things. It wires a double
 * primary click to open the device home at the Output tab combined with a subclass-supplied tab
 * path. It also mirrors the device's per-slot mute-all property into the meter's own mute-all
 * property. Subclasses provide the tab path through `getSpecificTab`. By default the channel count
 * follows the slot facade's valid output channel count.
 */
package pro.alvetro.directout.gui.ace.moseyec.output;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.moseyec.AceSlotMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.StringUtils;

public abstract class AceOutputMosEyecMeter extends AceSlotMosEyecMeter {

    public AceOutputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, AceFacade.Slot slot, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        TabKey[] tmp = getSpecificTab(theSlot);
        // The tab path is computed once, during setup, and captured by the click handler, so later
        // slot changes do not alter where a click navigates.
        TabKey[] goTo = ArraysUtils.prepend(tmp, new TabKey[]{AceTabNames.OUTPUT});
        this.setOnMouseClicked(event -> {
            // Only primary-button clicks with a count of two or more open the home, so a triple
            // click opens it as well.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });

        BooleanProperty muteAll = new SimpleBooleanProperty(false);
        // The device property name is "muteAll" followed by the camelized slot payload, so each
        // slot reads its own mute-all flag.
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll" + StringUtils.camelize(theSlot.getPayload()));
        // The local flag re-reads the device value as a Boolean whenever that property's value
        // changes.
        muteAll.bind(Bindings.createBooleanBinding(() -> muteAllProperty.getValue(Boolean.class), muteAllProperty.valueProperty()));
        // The inherited mute-all property is bound one way to the mirror. While bound, setting it
        // directly throws in JavaFX, so it can only change through the device property.
        muteAllProperty().bind(muteAll);
    }

    /**
     * Returns the tab path beneath Output for this slot. It is called during setup.
     */
    protected abstract TabKey[] getSpecificTab(AceFacade.Slot slot);

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(AceSlotFacade slotFacade) {
        return slotFacade.outputValidChannelsProperty();
    }
}
