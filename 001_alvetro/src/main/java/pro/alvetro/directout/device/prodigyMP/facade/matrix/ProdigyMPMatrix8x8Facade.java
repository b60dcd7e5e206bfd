/*
 * Presents a single flat matrix as an eight-bus view. Each bus facade wraps the flat bus at the
 * same index. The label, modes, pan law and domain elements are passed straight through to the
 * wrapped flat matrix. Both this view and the flat facade therefore read and write the same
 * ValueFX objects.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPFlatMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix8x8BusFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMatrix8x8Facade extends ProdigyMPMatrixFacade {
    private static final int BUSSES_NUMBER = 8;

    private final List<ProdigyMPMatrix8x8BusFacade> matrixBussesUnmodifiable;
    private final ProdigyMPFlatMatrixFacade flatMatrixFacade;

    public ProdigyMPMatrix8x8Facade(
            VirtualDeviceFX virtualDeviceFX,
            int easyMatrixNumber,
            ProdigyMPFlatMatrixFacade flatMatrixFacade) {

        // The stored easy number is shifted by 8, and the flat number is easy × 4. For example, an
        // argument of 2 gives getEasyMatrixNumber() = 10 and getFlatMatrixNumber() = 8.
        super(virtualDeviceFX, easyMatrixNumber + 8, easyMatrixNumber * 4);

        this.flatMatrixFacade = flatMatrixFacade;

        List<ProdigyMPMatrix8x8BusFacade> matrixBusses = new ArrayList<>(BUSSES_NUMBER);

        // The wrapped flat matrix must have at least eight buses, or get(i) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < BUSSES_NUMBER; i++) {
            matrixBusses.add(new ProdigyMPMatrix8x8BusFacade(
                    virtualDeviceFX,
                    getFlatMatrixNumber(),
                    getEasyMatrixNumber(),
                    i,
                    flatMatrixFacade.getMatrixBusses().get(i)
            ));
        }

        matrixBussesUnmodifiable = Collections.unmodifiableList(matrixBusses);

        // This runs after the list is assigned, so each of the eight wrapper buses gets its own
        // MONO group.
        initBusGroups();

    }

    @Override
    public ReadOnlyStringProperty labelProperty() {
        return flatMatrixFacade.labelProperty();
    }

    @Override
    public void setLabel(String label) {
        flatMatrixFacade.setLabel(label);
    }

    @Override
    public String getLabel() {
        return flatMatrixFacade.getLabel();
    }

    @Override
    public ReadOnlyObjectProperty<ProdigyMPData.MixerMode> mixerModeProperty() {
        return flatMatrixFacade.mixerModeProperty();
    }

    @Override
    public ProdigyMPData.MixerMode getMixerMode() {
        return flatMatrixFacade.getMixerMode();
    }

    @Override
    public ReadOnlyObjectProperty<ProdigyMPData.BussingMode> bussingModeProperty() {
        return flatMatrixFacade.bussingModeProperty();
    }

    @Override
    public void setBussingMode(ProdigyMPData.BussingMode bussingMode) {
        // The write goes to the shared flat matrix, so any other view over the same flat matrix
        // sees the new mode.
        flatMatrixFacade.setBussingMode(bussingMode);
    }

    @Override
    public ProdigyMPData.BussingMode getBussingMode() {
        return flatMatrixFacade.getBussingMode();
    }

    @Override
    public ReadOnlyObjectProperty<ProdigyMPData.PanLaw> panLawProperty() {
        return flatMatrixFacade.panLawProperty();
    }

    @Override
    public void setPanLaw(ProdigyMPData.PanLaw panLaw) {
        flatMatrixFacade.setPanLaw(panLaw);
    }

    @Override
    public ProdigyMPData.PanLaw getPanLaw() {
        return flatMatrixFacade.getPanLaw();
    }

    @Override
    public List<ProdigyMPMatrix8x8BusFacade> getMatrixBusses() {
        return matrixBussesUnmodifiable;
    }

    @Override
    public ComponentDomainElementFX<?> getLabelComponentDomainElementFX() {
        return flatMatrixFacade.getLabelComponentDomainElementFX();
    }

    @Override
    public ComponentDomainElementFX<?> getBussingModeComponentDomainElementFX() {
        return flatMatrixFacade.getBussingModeComponentDomainElementFX();
    }

    @Override
    public ComponentDomainElementFX<?> getPanLawComponentDomainElementFX() {
        return flatMatrixFacade.getPanLawComponentDomainElementFX();
    }
}
