/*
 * An abstract meter for the output channels of one slot, built on the shared MosEye-C meter. Its
 * setup adds two things after the base setup. A primary-button double click opens the device home
 * at a tab path made of OUTPUT followed by the keys a subclass returns. The meter's mute-all state
 * is also kept in step with the device's per-slot mute-all property. Its channel count follows the
 * slot's valid output channels.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.ProdigyMXMosEyecMeter;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.StringUtils;

/**
 * MosEye-C meter for output channels
 */
@SuppressWarnings("WeakerAccess")
public abstract class ProdigyMXOutputMosEyecMeter extends ProdigyMXMosEyecMeter {

    /**
     * Create mos eye c meter for output
     * @param virtualDeviceFX virtual device
     * @param rows            rows
     * @param columns         columns
     * @param h               height
     * @param w               width
     * @param s               spacing
     * @param m               margin
     * @param theSlot         slot
     * @param parameters      additional control parameters
     */
    public ProdigyMXOutputMosEyecMeter(VirtualDeviceFX virtualDeviceFX,
                                        int rows,
                                        int columns,
                                        double h,
                                        double w,
                                        double s,
                                        double m,
                                        ProdigyMXFacade.Slot theSlot,
                                        DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, h, w, s, m, theSlot, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The base setup runs first, and only then are the click handler and mute binding added on
        // top of it.
        super.setup(virtualDeviceFX);

        //tab
        TabKey[] tmp = getSpecificTab(theSlot);
        // The tab path is built once here and captured by the handler, so later clicks always use
        // the same path, with OUTPUT first and the subclass keys after it.
        TabKey[] goTo = ArraysUtils.prepend(tmp, ProdigyTabNames.OUTPUT);

        this.setOnMouseClicked(event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                // Using >= 2 means that triple and later clicks of a burst open the tab again.
                if (event.getClickCount() >= 2) {
                    GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
                }
            }
        });

        BooleanProperty muteAll = new SimpleBooleanProperty(false);
        // Each slot has its own property, named "muteAll" followed by the camelized slot payload.
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll" + StringUtils.camelize(theSlot.getPayload()));

        // The binding re-reads the device value whenever its valueProperty changes and casts it to
        // Boolean.
        muteAll.bind(Bindings.createBooleanBinding(() -> (Boolean) muteAllProperty.getValue(Boolean.class), muteAllProperty.valueProperty()));

        // The meter's mute-all property follows the intermediate property, which in turn follows
        // the device property.
        this.muteAllProperty().bind(muteAll);
    }

    /**
     * The keys returned here are placed after OUTPUT in the path opened by a double click.
     */
    protected abstract TabKey[] getSpecificTab(ProdigyMXFacade.Slot theSlot);

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(SlotFacade slotFacade) {
        // The output valid-channel count sets the meter's channel count, where an input meter
        // would use input channels.
        return slotFacade.outputValidChannelsProperty();
    }
}
