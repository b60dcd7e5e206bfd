/*
 * Shared base for the slot input and output meters. setup gives the meter 64 channel backgrounds
 * in alternating groups of eight. linkToProperties collects every hardware slot facade's module
 * property into moduleProperties. Subclasses read that list in updateStatus. clone rebuilds a
 * meter of the same concrete class by reflection.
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
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.gui.maven.metereye.MavenMeterEye;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenSlotsMeterEye extends MavenMeterEye {
    @DefaultListenable
    protected ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> moduleProperties;

    public MavenSlotsMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // The null fills the slot argument of MavenMeterEye's constructor, so theSlot is null for
        // these meters and no extra parameters are passed.
        super(virtualDeviceFX, radius, null);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // In every group of 16 channels the first 8 are dark and the next 8 light
        ChannelBackgroundType[] backgroundTypes = new ChannelBackgroundType[64];
        // j is the position inside the current group of 16. For example, i = 20 gives j = 4 and
        // DARK, and i = 40 gives j = 8 and LIGHT. Four groups cover the 64 entries.
        int j = 0;
        for (int i = 0; i < backgroundTypes.length; i++) {
            if (j < 8) {
                backgroundTypes[i] = ChannelBackgroundType.DARK;
            } else {
                backgroundTypes[i] = ChannelBackgroundType.LIGHT;
            }
            j++;
            if (j == 16) {
                j = 0;
            }
        }

        setCustomChannelsBackground(backgroundTypes);
        setCustomChannelsBackgroundEnabled(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        //*************
        //* Slot managing
        //*************
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        List<MavenHwSlotFacade> hwSlotFacades = theFacade.getHwSlotFacades();

        // The extractor returns each property itself, so the list reports an update whenever a
        // slot's module changes, not only when entries are added or removed.
        moduleProperties = FXCollections.observableArrayList(param -> new Observable[]{param});

        // One entry per hardware slot facade, in the facade's order.
        for (MavenHwSlotFacade slotFacade : hwSlotFacades) {
            ReadOnlyObjectProperty<ASMData.SlotType> obs = slotFacade.moduleProperty();
            moduleProperties.add(obs);
        }
    }

    @Override
    public MeterEye clone() {
        try {
            // This requires a public constructor taking (VirtualDeviceFX, double), which both
            // subclasses provide. Any reflection failure is logged and null is returned.
            return getClass().getConstructor(VirtualDeviceFX.class, double.class).newInstance(getVirtualDeviceFX(), getRadius());
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
