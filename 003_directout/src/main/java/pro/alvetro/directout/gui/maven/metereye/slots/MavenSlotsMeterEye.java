/*
 * Shared base for the slot input and output meter eyes: it shades channels in alternating bands of
 * eight and keeps an observable list of the hardware slots' module types. linkToProperties must
 * run before a subclass's updateStatus, which reads moduleProperties to enable channels per slot.
 * clone rebuilds the concrete subclass through its (VirtualDeviceFX, double) constructor.
 */
package pro.alvetro.directout.gui.maven.metereye.slots;

import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.gui.maven.metereye.MavenMeterEye;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenSlotsMeterEye extends MavenMeterEye {
    /**
     * Holds one module-type property per hardware slot facade, in facade order; it is null until
     * linkToProperties assigns it.
     */
    @DefaultListenable
    protected ObservableList<ReadOnlyObjectProperty<MavenData.SlotType>> moduleProperties;

    public MavenSlotsMeterEye(VirtualDeviceFX virtualDeviceFX, final double radius) {
        super(virtualDeviceFX, radius, null);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Sixty-four entries, one per channel position; j counts 0 to 15 and wraps, so the first
        // eight of every sixteen are DARK and the next eight LIGHT, e.g. index 20 gives j 4 (DARK)
        // and index 27 gives j 11 (LIGHT).
        MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];

        int j = 0;

        for (int i = 0; i < backgroundTypes.length; ++i) {
            if (j < 8) {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
            } else {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;
            }

            ++j;
            if (j == 16) j = 0;
        }

        this.setCustomChannelsBackground(backgroundTypes);
        this.setCustomChannelsBackgroundEnabled(true);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        final List<MavenHwSlotFacade> hwSlotFacades = theFacade.getHwSlotFacades();

        // The extractor makes the list report an update whenever any contained property changes
        // value, not only when entries are added or removed.
        this.moduleProperties = FXCollections.observableArrayList(
                (ReadOnlyObjectProperty<MavenData.SlotType> property) -> new Observable[]{property});

        for (MavenHwSlotFacade slotFacade : hwSlotFacades) {
            final ReadOnlyObjectProperty<MavenData.SlotType> obs = slotFacade.moduleProperty();

            this.moduleProperties.add(obs);
        }
    }

    @Override
    public MeterEye clone() {
        // Reflection needs a public constructor taking exactly (VirtualDeviceFX, double), which
        // the In and Out subclasses declare; the new instance gets only the device and radius, and
        // any failure is logged and yields null.
        try {
            return this.getClass().getConstructor(VirtualDeviceFX.class, double.class).newInstance(
                    this.getVirtualDeviceFX(),
                    this.getRadius()
            );
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
