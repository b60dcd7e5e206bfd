/*
 * Extends the mute-aware meter with banded channel backgrounds and a live list of the device's I/O
 * slot modules. init first runs the parent's mute binding, then builds the background pattern,
 * then reads one status property per slot. Each slot code is mapped to a ProdigyData.IOSlot
 * through a binding, and these are collected in an observable list whose changes call the
 * subclass's internalApplySlots.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigySlotsSpillMeterEye extends ProdigySpillMeterEye {
    protected ObservableList<SimpleObjectProperty<ProdigyData.IOSlot>> ioSlots;

    public ProdigySlotsSpillMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber) {
        super(virtualDeviceFX, channels, startingChannel, channelNumber);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        // The array has a fixed 64 entries in bands of eight, because j cycles from 0 to 15:
        // indices 0-7 are dark, 8-15 light, 16-23 dark, and so on.
        MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];
        int j = 0;
        for (int i = 0; i < backgroundTypes.length; i++) {
            if (j < 8) {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
            } else {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;
            }
            if (++j == 16) {
                j = 0;
            }
        }
        setCustomChannelsBackground(backgroundTypes);
        setCustomChannelsBackgroundEnabled(true);
        int ioSlotsNum = getSlotsNum();
        PropertyFX[] properties = new PropertyFX[ioSlotsNum];
        // Status property names are one-based, so index 0 reads "slot1Module" and index 2 reads
        // "slot3Module".
        for (int i = 0; i < ioSlotsNum; i++) {
            properties[i] = virtualDeviceFX.getStatusProperty("slot" + (i + 1) + "Module");
        }
        // The extractor makes a change inside any element fire a list change, not only adds and
        // removes.
        ioSlots = FXCollections.observableArrayList(slot -> new Observable[]{slot});
        for (PropertyFX property : properties) {
            SimpleObjectProperty<ProdigyData.IOSlot> tmp = new SimpleObjectProperty<>();

            // Each element recomputes its IOSlot from the integer code whenever the slot's status
            // value changes.
            tmp.bind(Bindings.createObjectBinding(() -> {
                Integer code = property.getValue(Integer.class);
                return ProdigyData.IOSlot.getFromCode(code);
            }, property.valueProperty()));

            ioSlots.add(tmp);
        }


        // The listener is added after the list is filled, so the initial adds do not call
        // internalApplySlots; only later slot changes do.
        ioSlots.addListener(new InvalidationSetter(observable -> internalApplySlots()));
    }

    protected abstract int getSlotsNum();

    protected abstract void internalApplySlots();
}
