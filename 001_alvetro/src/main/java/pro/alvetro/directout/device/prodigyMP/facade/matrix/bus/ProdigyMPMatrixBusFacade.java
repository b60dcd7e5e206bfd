/*
 * Base for all matrix bus facades: it stores the flat matrix, easy matrix and bus numbers and owns
 * a source-channel list that subclass constructors fill. Callers see that list only through a
 * read-only view. The bus label is delegated to whatever master the subclass returns from
 * getMaster, so renaming that master renames the bus.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix.bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.facade.spill.SpillFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPMatrixBusFacade
        extends SpillFacade<ProdigyMPMatrixSourceChannelFX> {

    /**
     * Filled only by subclass constructors; sourcesNumber just presizes it and does not cap its
     * length.
     */
    protected final List<ProdigyMPMatrixSourceChannelFX> sources;

    private final List<ProdigyMPMatrixSourceChannelFX> sourcesUnmodifiable;

    private final int flatMatrixNumber;
    private final int easyMatrixNumber;
    private final int busNumber;

    ProdigyMPMatrixBusFacade(VirtualDeviceFX virtualDeviceFX,
                             int flatMatrixNumber, int easyMatrixNumber, int busNumber,
                             int sourcesNumber) {
        super(virtualDeviceFX);
        this.flatMatrixNumber = flatMatrixNumber;
        this.easyMatrixNumber = easyMatrixNumber;
        this.busNumber = busNumber;
        sources = new ArrayList<>(sourcesNumber);
        // The view is built once over the live list, so sources that subclasses add afterwards
        // show through it, while callers cannot modify it.
        sourcesUnmodifiable = Collections.unmodifiableList(this.sources);
    }

    public abstract ProdigyMPMatrixMasterChannelFX getMaster();

    public List<ProdigyMPMatrixSourceChannelFX> getSources() {
        return sourcesUnmodifiable;
    }

    public int getFlatMatrixNumber() {
        return flatMatrixNumber;
    }

    public int getEasyMatrixNumber() {
        return easyMatrixNumber;
    }

    public int getBusNumber() {
        return busNumber;
    }

    public List<ProdigyMPMatrixSourceChannelFX> getChannels() {
        return sourcesUnmodifiable;
    }

    public ObservableStringValue labelProperty() {
        return getMaster().labelProperty();
    }

    public String getLabel() {
        return getMaster().getLabel();
    }

    /**
     * Identifies the bus by flat matrix and bus number only, in a new array on each call, e.g. {2,
     * 5}; the easy matrix number is left out.
     */
    public int[] getBuildingElementOrdinals() {
        return new int[] {getFlatMatrixNumber(), getBusNumber()};
    }

}
