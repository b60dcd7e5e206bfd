/*
 * Exposes one MADI pair's redundancy settings, read from a map of ValueFX entries, as read-only
 * JavaFX properties. Each of the three keys, when present, is bound so its property tracks the
 * stored integer code translated to an enum. The setters write codes back into the ValueFX
 * entries, and the bound properties follow from there. The two writable entries can also be handed
 * out as domain elements.
 */
package pro.alvetro.directout.facade;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiRedundancyFacade {

    private final VirtualDeviceFX virtualDeviceFX;
    private final int madiPair;
    /**
     * Backing values, null when their key is missing from the map. Without a backing value the
     * property stays null, because these wrappers get no default.
     */
    private final ValueFX redundancyStateValue;
    private final ValueFX modeValue;
    private final ValueFX forceSourceValue;

    private final ReadOnlyObjectWrapper<ASMData.MadiRedundancy> redundancyState;
    private final ReadOnlyObjectWrapper<ASMData.MadiRedundancy> mode;
    private final ReadOnlyObjectWrapper<ASMData.ForceMadiRedundancy> forceSource;

    public MadiRedundancyFacade(VirtualDeviceFX virtualDeviceFX,
                                int madiPair,
                                Map<String, ValueFX> redundancyValues) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.madiPair = madiPair;

        // The "_state" entry has no setter, unlike "mode" and "forceSource", so the redundancy
        // state is only reported.
        this.redundancyStateValue = redundancyValues.get("_state");
        this.redundancyState = new ReadOnlyObjectWrapper<>();
        if (this.redundancyStateValue != null) {
            this.redundancyState.bind(Bindings.createObjectBinding(() -> {
                Integer code = this.redundancyStateValue.getValue(Integer.class);
                return ASMData.MadiRedundancy.getFromCode(code);
            }, this.redundancyStateValue.valueProperty()));
        }

        // Mode and redundancy state both decode through MadiRedundancy.getFromCode, so one code
        // table serves both the reported state and the chosen mode.
        this.modeValue = redundancyValues.get("mode");
        this.mode = new ReadOnlyObjectWrapper<>();
        if (this.modeValue != null) {
            this.mode.bind(Bindings.createObjectBinding(() -> {
                Integer code = this.modeValue.getValue(Integer.class);
                return ASMData.MadiRedundancy.getFromCode(code);
            }, this.modeValue.valueProperty()));
        }

        this.forceSourceValue = redundancyValues.get("forceSource");
        this.forceSource = new ReadOnlyObjectWrapper<>();
        if (this.forceSourceValue != null) {
            this.forceSource.bind(Bindings.createObjectBinding(() -> {
                Integer code = this.forceSourceValue.getValue(Integer.class);
                return ASMData.ForceMadiRedundancy.getFromCode(code);
            }, this.forceSourceValue.valueProperty()));
        }
    }

    public ReadOnlyObjectProperty<ASMData.MadiRedundancy> redundancyStateProperty() {
        return redundancyState.getReadOnlyProperty();
    }

    public ASMData.MadiRedundancy getRedundancyState() {
        return redundancyState.get();
    }

    public ReadOnlyObjectProperty<ASMData.MadiRedundancy> modeProperty() {
        return mode.getReadOnlyProperty();
    }

    public ASMData.MadiRedundancy getMode() {
        return mode.get();
    }

    /**
     * Sets the backing value rather than the bound property; this needs a "mode" entry, since
     * modeValue is null otherwise and the call throws.
     */
    public void setMode(ASMData.MadiRedundancy mode) {
        int toSet = mode.getCode();
        this.modeValue.setValue(toSet);
    }

    public ReadOnlyObjectProperty<ASMData.ForceMadiRedundancy> forceSourceProperty() {
        return forceSource.getReadOnlyProperty();
    }

    public ASMData.ForceMadiRedundancy getForceSource() {
        return forceSource.get();
    }

    /**
     * Same rule as setMode: the "forceSource" entry must exist, or forceSourceValue is null and
     * the call throws.
     */
    public void setForceSource(ASMData.ForceMadiRedundancy forceSource) {
        int toSet = forceSource.getCode();
        this.forceSourceValue.setValue(toSet);
    }

    public ValueFX getRedundancyStateComponentDomainElementFX() {
        return redundancyStateValue;
    }

    public ValueFX getModeComponentDomainElementFX() {
        return modeValue;
    }

    public ValueFX getForceSourceComponentDomainElementFX() {
        return forceSourceValue;
    }

    /**
     * Holds only the two writable entries, mode then forceSource, and leaves out the state entry;
     * either element is null if its key was missing.
     */
    public ComponentDomainElementFX[] getComponentDomainElementFXs() {
        return new ComponentDomainElementFX[]{
                getModeComponentDomainElementFX(),
                getForceSourceComponentDomainElementFX()
        };
    }
}
