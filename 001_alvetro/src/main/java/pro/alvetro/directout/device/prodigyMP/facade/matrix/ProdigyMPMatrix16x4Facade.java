/*
 * Joins three flat matrices (left, right and master) into one four-bus view. Each of the four bus
 * facades is given the bus at the same index from all three flat matrices. Label, mixer mode,
 * bussing mode, pan law and their domain elements all come from the master flat matrix, so reads
 * and writes here act on the master's values. Building this object also writes INHERITED into the
 * left and right matrices' bussing mode.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPFlatMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix16x4BusFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMatrix16x4Facade extends ProdigyMPMatrixFacade {
    private static final int BUSSES_NUMBER = 4;

    private final List<ProdigyMPMatrix16x4BusFacade> matrixBussesUnmodifiable;
    private final ProdigyMPFlatMatrixFacade masterFlatMatrixFacade;

    public ProdigyMPMatrix16x4Facade(
            VirtualDeviceFX virtualDeviceFX,
            int easyMatrixNumber,
            ProdigyMPFlatMatrixFacade leftFlatMatrixFacade,
            ProdigyMPFlatMatrixFacade rightFlatMatrixFacade,
            ProdigyMPFlatMatrixFacade masterFlatMatrixFacade) {

        // The flat number is derived as easy × 4 + 3. For example, easy matrix 0 gives flat 3, and
        // easy matrix 1 gives flat 7.
        super(virtualDeviceFX, easyMatrixNumber, easyMatrixNumber * 4 + 3);

        this.masterFlatMatrixFacade = masterFlatMatrixFacade;

        List<ProdigyMPMatrix16x4BusFacade> matrixBusses = new ArrayList<>(BUSSES_NUMBER);

        // Each of the three flat matrices must expose at least four buses, or the get(i) calls
        // throw IndexOutOfBoundsException.
        for (int i = 0; i < BUSSES_NUMBER; i++) {
            // getFlatMatrixNumber and getEasyMatrixNumber already hold their values here, because
            // the super constructor assigned them.
            matrixBusses.add(new ProdigyMPMatrix16x4BusFacade(
                    virtualDeviceFX,
                    getFlatMatrixNumber(),
                    getEasyMatrixNumber(),
                    i,
                    leftFlatMatrixFacade.getMatrixBusses().get(i),
                    rightFlatMatrixFacade.getMatrixBusses().get(i),
                    masterFlatMatrixFacade.getMatrixBusses().get(i)
            ));
        }
        matrixBussesUnmodifiable = Collections.unmodifiableList(matrixBusses);

        // These calls change device values as a side effect of construction: each writes the
        // INHERITED code into that matrix's bussingMode ValueFX.
        leftFlatMatrixFacade.setBussingMode(ProdigyMPData.BussingMode.INHERITED);
        rightFlatMatrixFacade.setBussingMode(ProdigyMPData.BussingMode.INHERITED);

        // The bus groups are keyed by the four combined bus facades, not by the flat matrices' own
        // bus facades.
        initBusGroups();

    }

    @Override
    public ReadOnlyStringProperty labelProperty() {
        return masterFlatMatrixFacade.labelProperty();
    }

    @Override
    public void setLabel(String label) {
        masterFlatMatrixFacade.setLabel(label);
    }

    @Override
    public String getLabel() {
        return masterFlatMatrixFacade.getLabel();
    }

    @Override
    public ReadOnlyObjectProperty<ProdigyMPData.MixerMode> mixerModeProperty() {
        return masterFlatMatrixFacade.mixerModeProperty();
    }

    @Override
    public ProdigyMPData.MixerMode getMixerMode() {
        return masterFlatMatrixFacade.getMixerMode();
    }

    @Override
    public ReadOnlyObjectProperty<ProdigyMPData.BussingMode> bussingModeProperty() {
        // This reports only the master's mode; the INHERITED mode written to the left and right
        // matrices is not shown here.
        return masterFlatMatrixFacade.bussingModeProperty();
    }

    @Override
    public void setBussingMode(ProdigyMPData.BussingMode bussingMode) {
        masterFlatMatrixFacade.setBussingMode(bussingMode);
    }

    @Override
    public ProdigyMPData.BussingMode getBussingMode() {
        return masterFlatMatrixFacade.getBussingMode();
    }

    @Override
    public ReadOnlyObjectProperty<ProdigyMPData.PanLaw> panLawProperty() {
        return masterFlatMatrixFacade.panLawProperty();
    }

    @Override
    public void setPanLaw(ProdigyMPData.PanLaw panLaw) {
        masterFlatMatrixFacade.setPanLaw(panLaw);
    }

    @Override
    public ProdigyMPData.PanLaw getPanLaw() {
        return masterFlatMatrixFacade.getPanLaw();
    }

    @Override
    public List<ProdigyMPMatrix16x4BusFacade> getMatrixBusses() {
        return matrixBussesUnmodifiable;
    }

    @Override
    public ComponentDomainElementFX<?> getLabelComponentDomainElementFX() {
        return masterFlatMatrixFacade.getLabelComponentDomainElementFX();
    }

    @Override
    public ComponentDomainElementFX<?> getBussingModeComponentDomainElementFX() {
        return masterFlatMatrixFacade.getBussingModeComponentDomainElementFX();
    }

    @Override
    public ComponentDomainElementFX<?> getPanLawComponentDomainElementFX() {
        return masterFlatMatrixFacade.getPanLawComponentDomainElementFX();
    }
}
