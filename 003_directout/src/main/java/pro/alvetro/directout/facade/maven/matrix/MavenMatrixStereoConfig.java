/*
 * Wraps one stereo config entry: the "stereo" and "panLaw" values are each mirrored into a
 * read-only enum property by a binding that decodes their integer code whenever the value changes.
 * Setters work the other way, writing the enum's code into the underlying value, and the binding
 * then refreshes the property.
 */
package pro.alvetro.directout.facade.maven.matrix;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;

public class MavenMatrixStereoConfig {
    private final ValueFX bussingModeValue;
    private final ValueFX panLawValue;
    private final ReadOnlyObjectWrapper<MavenData.BussingMode> bussingMode;
    private final ReadOnlyObjectWrapper<MavenData.PanLaw> panLaw;

    /**
     * Both keys must be present; a missing one leaves its field null, and the binding setup then
     * throws NullPointerException.
     */
    MavenMatrixStereoConfig(Map<String, ValueFX> stereoConfigMap) {
        bussingModeValue = stereoConfigMap.get("stereo");
        bussingMode = new ReadOnlyObjectWrapper<>();
        bussingMode.bind(Bindings.createObjectBinding(() -> {
            // The cast assumes getValue(Integer.class) returns an Integer.
            Integer code = (Integer) bussingModeValue.getValue(Integer.class);
            return MavenData.BussingMode.getFromCode(code);
        }, bussingModeValue.valueProperty()));
        panLawValue = stereoConfigMap.get("panLaw");
        panLaw = new ReadOnlyObjectWrapper<>();
        panLaw.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) panLawValue.getValue(Integer.class);
            return MavenData.PanLaw.getFromCode(code);
        }, panLawValue.valueProperty()));
    }

    public ReadOnlyObjectProperty<MavenData.BussingMode> bussingModeProperty() {
        return bussingMode;
    }

    public MavenData.BussingMode getBussingMode() {
        return bussingMode.get();
    }

    /**
     * Writes the raw value rather than the wrapper, since setting a bound property throws. The
     * binding picks up the change and updates the wrapper.
     */
    public void setBussingMode(MavenData.BussingMode bussingMode) {
        int toSet = bussingMode.getCode();
        bussingModeValue.setValue(toSet);
    }

    public ReadOnlyObjectProperty<MavenData.PanLaw> panLawProperty() {
        return panLaw;
    }

    public MavenData.PanLaw getPanLaw() {
        return panLaw.get();
    }

    public void setPanLaw(MavenData.PanLaw panLaw) {
        int toSet = panLaw.getCode();
        panLawValue.setValue(toSet);
    }

    /**
     * The cast requires the stored value to also be a ComponentDomainElementFX, or it throws
     * ClassCastException.
     */
    public ComponentDomainElementFX<?> getBussingModeComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) bussingModeValue;
    }

    public ComponentDomainElementFX<?> getPanLawComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) panLawValue;
    }

    /**
     * Builds a new array on each call, with bussing mode first and pan law second.
     */
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX<?>[]{getBussingModeComponentDomainElementFX(), getPanLawComponentDomainElementFX()};
    }
}
