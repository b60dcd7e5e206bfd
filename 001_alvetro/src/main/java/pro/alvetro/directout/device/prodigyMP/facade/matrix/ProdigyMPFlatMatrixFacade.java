/*
 * Exposes one device matrix's raw values (label, mixer mode, bussing mode, pan law) as typed,
 * read-only JavaFX properties, and builds one bus facade for each bus the device reports. Each
 * property is bound to its ValueFX's valueProperty, so a change to the underlying value shows up
 * in the property. Setters write the raw value or enum code back into the ValueFX, and the
 * property then updates through the binding. Each bus facade gets the entries at its own index
 * from the master, plugin and source lists, plus the whole shared-source list. initBusGroups runs
 * last because it walks the finished bus list.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPFlatMatrixBusFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPFlatMatrixFacade extends ProdigyMPMatrixFacade{
    private final List<ProdigyMPFlatMatrixBusFacade> matrixBussesUnmodifiable;
    private final ValueFX labelValue;
    private final ValueFX mixerModeValue;
    private final ValueFX bussingModeValue;
    private final ValueFX panLawValue;
    private final ReadOnlyStringWrapper label;
    private final ReadOnlyObjectWrapper<ProdigyMPData.MixerMode> mixerMode;
    private final ReadOnlyObjectWrapper<ProdigyMPData.BussingMode> bussingMode;
    private final ReadOnlyObjectWrapper<ProdigyMPData.PanLaw> panLaw;

    public ProdigyMPFlatMatrixFacade(
            VirtualDeviceFX virtualDeviceFX,
            int matrixNumber,
            Map<String, ValueFX> valuesMap,
            List<Map<String, ValueFX>> mastersValuesList,
            List<List<Map<String, ValueFX>>> mastersPluginsValuesList,
            List<Map<String, ValueFX>> sourceSharedValuesList,
            List<List<Map<String, ValueFX>>> sourcesValuesList) {

        // A flat matrix uses the same index for both its easy and flat numbers.
        super(virtualDeviceFX, matrixNumber, matrixNumber);

        // The key must be present, because a null labelValue makes the following valueProperty()
        // call throw a NullPointerException.
        labelValue = valuesMap.get("label");
        label = new ReadOnlyStringWrapper();
        // The cast runs each time the binding recomputes, so a stored value that is not a String
        // throws a ClassCastException at that point rather than here.
        label.bind(Bindings.createStringBinding(() ->
                (String) labelValue.getValue(), labelValue.valueProperty()));

        mixerModeValue = valuesMap.get("mixerMode");
        mixerMode = new ReadOnlyObjectWrapper<>();
        // The stored value is read as an Integer code and mapped to the enum again whenever the
        // value changes.
        mixerMode.bind(Bindings.createObjectBinding(() ->
                ProdigyMPData.MixerMode.getFromCode(((Integer) mixerModeValue.getValue())), mixerModeValue.valueProperty()));

        bussingModeValue = valuesMap.get("bussingMode");
        bussingMode = new ReadOnlyObjectWrapper<>();
        bussingMode.bind(Bindings.createObjectBinding(() ->
                ProdigyMPData.BussingMode.getFromCode(((Integer) bussingModeValue.getValue())), bussingModeValue.valueProperty()));

        panLawValue = valuesMap.get("panLaw");
        panLaw = new ReadOnlyObjectWrapper<>();
        panLaw.bind(Bindings.createObjectBinding(() ->
                ProdigyMPData.PanLaw.getFromCode(((Integer) panLawValue.getValue())), panLawValue.valueProperty()));

        // The loop below indexes mastersValuesList, mastersPluginsValuesList and sourcesValuesList
        // by bus number, so each list needs at least BUSSES entries. Otherwise get throws
        // IndexOutOfBoundsException.
        final int BUSSES = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_BUS_NUMBER.name());

        List<ProdigyMPFlatMatrixBusFacade> matrixBusses = new ArrayList<>(BUSSES);

        for (int i = 0; i < BUSSES; i++) {
            matrixBusses.add(new ProdigyMPFlatMatrixBusFacade(
                    virtualDeviceFX,
                    matrixNumber,
                    i,
                    mastersValuesList.get(i),
                    mastersPluginsValuesList.get(i),
                    sourceSharedValuesList,
                    sourcesValuesList.get(i)
            ));
        }

        // Callers get a view they cannot add to or remove from, so the bus count stays fixed after
        // construction.
        matrixBussesUnmodifiable = Collections.unmodifiableList(matrixBusses);


        // This must follow the assignment above, because initBusGroups reads getMatrixBusses(),
        // which returns this field.
        initBusGroups();
    }

    @Override
    public ReadOnlyStringProperty labelProperty() {
        return label.getReadOnlyProperty();
    }

    @Override
    public void setLabel(String label) {
        // The label property is not set directly; it picks up the new text through its binding to
        // labelValue.
        labelValue.setValue(label);
    }

    @Override
    public String getLabel() {
        return label.get();
    }

    @Override
    public ReadOnlyObjectProperty<ProdigyMPData.MixerMode> mixerModeProperty() {
        return mixerMode;
    }

    @Override
    public ProdigyMPData.MixerMode getMixerMode() {
        return mixerMode.get();
    }

    @Override
    public ReadOnlyObjectProperty<ProdigyMPData.BussingMode> bussingModeProperty() {
        return bussingMode.getReadOnlyProperty();
    }

    @Override
    public void setBussingMode(ProdigyMPData.BussingMode bussingMode) {
        // Only the numeric code is stored. Passing a null mode throws a NullPointerException
        // before anything is written.
        bussingModeValue.setValue(bussingMode.getCode());
    }

    @Override
    public ProdigyMPData.BussingMode getBussingMode() {
        return bussingMode.get();
    }

    @Override
    public ReadOnlyObjectProperty<ProdigyMPData.PanLaw> panLawProperty() {
        return panLaw.getReadOnlyProperty();
    }

    @Override
    public void setPanLaw(ProdigyMPData.PanLaw panLaw) {
        panLawValue.setValue(panLaw.getCode());
    }

    @Override
    public ProdigyMPData.PanLaw getPanLaw() {
        return panLaw.get();
    }

    @Override
    public List<ProdigyMPFlatMatrixBusFacade> getMatrixBusses() {
        return matrixBussesUnmodifiable;
    }

    @Override
    public ComponentDomainElementFX<?> getLabelComponentDomainElementFX() {
        // The cast assumes the ValueFX object is also a ComponentDomainElementFX; if it is not,
        // this throws ClassCastException.
        return (ComponentDomainElementFX<?>) labelValue;
    }

    @Override
    public ComponentDomainElementFX<?> getBussingModeComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) bussingModeValue;
    }

    @Override
    public ComponentDomainElementFX<?> getPanLawComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) panLawValue;
    }

}
