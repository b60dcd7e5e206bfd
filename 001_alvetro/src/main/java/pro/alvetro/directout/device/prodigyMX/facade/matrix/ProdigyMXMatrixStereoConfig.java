/*
 * Exposes one stereo configuration's bussing mode and pan law as read-only enum properties derived
 * from two integer device values. Setters write the integer code back to the device value, and the
 * properties follow through their bindings.
 */
package pro.alvetro.directout.device.prodigyMX.facade.matrix;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.BussingMode;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.PanLaw;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;

/**
 * Bussing mode and pan law of one matrix stereo configuration.
 */
public class ProdigyMXMatrixStereoConfig {

    /**
     * Device values taken from the config map under "stereo" and "panLaw"; they, not the wrappers,
     * hold the state.
     */
    private final ValueFX bussingModeValue;
    private final ValueFX panLawValue;

    private final ReadOnlyObjectWrapper<BussingMode> bussingMode;
    private final ReadOnlyObjectWrapper<PanLaw> panLaw;

    /**
     * Package-private, so only created inside this package. A missing key leaves a value null, and
     * the binding setup below then throws NullPointerException.
     */
    ProdigyMXMatrixStereoConfig(Map<String, ValueFX> stereoConfigMap) {

        this.bussingModeValue = stereoConfigMap.get("stereo");
        this.bussingMode = new ReadOnlyObjectWrapper<>();
        // Recomputed whenever the value's valueProperty changes: the stored integer is mapped to
        // an enum through getFromCode.
        this.bussingMode.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) bussingModeValue.getValue(Integer.class);
            return BussingMode.getFromCode(code);
        }, bussingModeValue.valueProperty()));

        this.panLawValue = stereoConfigMap.get("panLaw");
        this.panLaw = new ReadOnlyObjectWrapper<>();
        this.panLaw.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) panLawValue.getValue(Integer.class);
            return PanLaw.getFromCode(code);
        }, panLawValue.valueProperty()));
    }

    public ReadOnlyObjectProperty<BussingMode> bussingModeProperty() {
        return this.bussingMode;
    }

    public BussingMode getBussingMode() {
        return this.bussingMode.get();
    }

    /**
     * Writes only the code; the bound wrapper updates when the value changes, and setting the
     * wrapper directly would fail because it is bound. A null mode throws NullPointerException.
     */
    public void setBussingMode(BussingMode bussingMode) {
        int toSet = bussingMode.getCode();
        this.bussingModeValue.setValue(toSet);
    }

    public ReadOnlyObjectProperty<PanLaw> panLawProperty() {
        return this.panLaw;
    }

    public PanLaw getPanLaw() {
        return this.panLaw.get();
    }

    public void setPanLaw(PanLaw panLaw) {
        int toSet = panLaw.getCode();
        this.panLawValue.setValue(toSet);
    }

    /**
     * Assumes the stored value object is also a ComponentDomainElementFX; otherwise the cast
     * throws ClassCastException.
     */
    public ComponentDomainElementFX<?> getBussingModeComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.bussingModeValue;
    }

    public ComponentDomainElementFX<?> getPanLawComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.panLawValue;
    }

    /**
     * Array order is fixed: bussing mode first, then pan law.
     */
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX[] {
                getBussingModeComponentDomainElementFX(),
                getPanLawComponentDomainElementFX()
        };
    }
}
