/*
 * Mirrors one fade group's device values (fade state, fade-out flag, fade-out time, fade-in time
 * and target level) as read-only JavaFX properties. The constructor seeds each property with a
 * default, then init binds it to the matching ValueFX from the map. The setters write to those
 * ValueFX objects rather than to the properties, so each change comes back to the property through
 * its binding. On a virtual device, setFadeout also moves the fade state to the matching FADING
 * state. The scope-set methods fetch snapshot boolean properties keyed by each value's origin and
 * the property name "value".
 */
package pro.alvetro.directout.facade.fadeout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * Facade for a group fade.
 */
public class ProdigyGroupFadeFacade implements ChildWindowComponent, StageBuildingElement {

    /**
     * Needed in two places: setFadeout checks its state, and the scope-set lookups reach its
     * snapshot service.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Backing values that the setters write to. Each is null when its key was missing from the
     * constructor map, and its property then stays at its default.
     */
    private ValueFX statusValue;
    private ValueFX fadeoutValue;
    private ValueFX fadeoutTimeValue;
    private ValueFX fadeinTimeValue;
    private ValueFX targetLevelValue;

    /**
     * Unlike the other wrappers, the ordinal has no backing value, so setOrdinal writes it
     * directly.
     */
    private final ReadOnlyIntegerWrapper ordinal;
    private final ReadOnlyIntegerWrapper status;
    private final ReadOnlyBooleanWrapper fadeout;
    private final ReadOnlyDoubleWrapper targetLevel;
    private final ReadOnlyIntegerWrapper fadeInTime;
    private final ReadOnlyIntegerWrapper fadeOutTime;

    /**
     * The codes are the integers that the status property holds. For example, a status of 3 reads
     * as FADING_OUT.
     */
    public enum FadeState {
        FADE_IN(0),
        FADE_OUT(1),
        FADING_IN(2),
        FADING_OUT(3);
        private final int code;
        FadeState(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

    public ProdigyGroupFadeFacade(
            VirtualDeviceFX virtualDeviceFX,
            int ordinal,
            Map<String, ValueFX> values
    ) {
        this.virtualDeviceFX = virtualDeviceFX;

        this.ordinal = new ReadOnlyIntegerWrapper(ordinal);
        // These defaults hold until init binds each wrapper: state 0 (FADE_IN), fade-out off, both
        // times 100 and target level -144.
        status = new ReadOnlyIntegerWrapper(FadeState.FADE_IN.getCode());
        fadeout = new ReadOnlyBooleanWrapper(false);
        fadeInTime = new ReadOnlyIntegerWrapper(100);
        fadeOutTime = new ReadOnlyIntegerWrapper(100);
        targetLevel = new ReadOnlyDoubleWrapper(-144D);

        // A missing key gives null from the map, and init then leaves that wrapper at its default.
        ValueFX status = values.get("_fadeState");
        ValueFX fadeout = values.get("fadeOut");
        ValueFX fadeoutTime = values.get("fadeOutTime");
        ValueFX fadeinTime = values.get("fadeInTime");
        ValueFX targetLevel = values.get("fadeTargetLevel");

        init(
                status,
                fadeout,
                fadeoutTime,
                fadeinTime,
                targetLevel
        );
    }

    /**
     * Public, so it can be called again to swap in other values. Each wrapper is unbound first, so
     * a null replacement leaves it holding its last value instead of following the old ValueFX.
     */
    public void init(
            ValueFX statusValue,
            ValueFX fadeoutValue,
            ValueFX fadeoutTimeValue,
            ValueFX fadeinTimeValue,
            ValueFX targetLevelValue
    ) {
        this.statusValue = statusValue;
        this.fadeoutValue = fadeoutValue;
        this.fadeoutTimeValue = fadeoutTimeValue;
        this.fadeinTimeValue = fadeinTimeValue;
        this.targetLevelValue = targetLevelValue;

        status.unbind();
        if (statusValue != null) {
            // The binding recomputes whenever the value property changes, reading the value typed
            // as Integer.
            status.bind(
                    Bindings.createIntegerBinding(
                            () -> statusValue.getValue(Integer.class),
                            statusValue.valueProperty()
                    )
            );
        }

        fadeout.unbind();
        if (fadeoutValue != null) {
            fadeout.bind(
                    Bindings.createBooleanBinding(
                            () -> fadeoutValue.getValue(Boolean.class),
                            fadeoutValue.valueProperty()
                    )
            );
        }

        fadeOutTime.unbind();
        if (fadeoutTimeValue != null) {
            fadeOutTime.bind(
                    Bindings.createIntegerBinding(
                            () -> fadeoutTimeValue.getValue(Integer.class),
                            fadeoutTimeValue.valueProperty()
                    )
            );
        }

        fadeInTime.unbind();
        if (fadeinTimeValue != null) {
            fadeInTime.bind(
                    Bindings.createIntegerBinding(
                            () -> fadeinTimeValue.getValue(Integer.class),
                            fadeinTimeValue.valueProperty()
                    )
            );
        }
        
        targetLevel.unbind();
        if (targetLevelValue != null) {
            // Unlike the other bindings, this one casts the plain getValue result to Double
            // instead of asking for a typed value.
            targetLevel.bind(
                    Bindings.createDoubleBinding(
                            () -> (Double) targetLevelValue.getValue(),
                            targetLevelValue.valueProperty()
                    )
            );
        }
    }

    /* general stuff */
    public void changeFadeout() {
        // Flips the flag based on its current mirrored value, going through setFadeout so the fade
        // state is updated as well.
        setFadeout(!isFadeout());
    }

    public int getStatus() {
        return status.get();
    }

    public ReadOnlyIntegerWrapper statusProperty() {
        return status;
    }

    /**
     * The status wrapper is not set here. It changes only when statusValue changes and the binding
     * recomputes.
     */
    public void setStatus(int s) {
        statusValue.setValue(s);
    }

    public void setOrdinal(int number) {
        ordinal.set(number);
    }

    public int getOrdinal() {
        return ordinal.get();
    }

    public boolean isFadeout() {
        return fadeout.get();
    }

    public ReadOnlyBooleanWrapper fadeoutProperty() {
        return fadeout;
    }

    public void setFadeout(boolean f) {
        // the fading status is only updated here
        // if the virtual device is virtual
        fadeoutValue.setValue(f);
        // The fade-out flag has already been written above this check. On a non-virtual device the
        // method stops here and leaves the status unchanged.
        boolean isVirtual = virtualDeviceFX.getState().equals(VirtualDevice.State.VIRTUAL);
        if (!isVirtual) {
            return;
        }

        // Check status and set it to correct fading state FADING_IN/FADING_OUT
        if (getStatus() == FadeState.FADE_IN.getCode() || getStatus() == FadeState.FADING_IN.getCode()) {
            // The new state depends only on the current status, not on f. FADE_IN (0) or FADING_IN
            // (2) becomes FADING_OUT (3), and FADE_OUT (1) or FADING_OUT (3) becomes FADING_IN
            // (2).
            setStatus(FadeState.FADING_OUT.getCode());
        } else {
            setStatus(FadeState.FADING_IN.getCode());
        }
    }

    public int getFadeInTime() {
        return fadeInTime.get();
    }

    public ReadOnlyIntegerWrapper fadeInTimeProperty() {
        return fadeInTime;
    }

    public void setFadeInTime(int t) {
        fadeinTimeValue.setValue(t);
    }

    public int getFadeOutTime() {
        return fadeOutTime.get();
    }

    public ReadOnlyIntegerWrapper fadeOutTimeProperty() {
        return fadeOutTime;
    }

    public void setFadeOutTime(int t) {
        fadeoutTimeValue.setValue(t);
    }
    
    public double getTargetLevel() {
        return targetLevel.get();
    }

    public ReadOnlyDoubleWrapper targetLevelProperty() {
        return targetLevel;
    }
    
    public void setTargetLevel(double t) {
    	targetLevelValue.setValue(t);
    }

    /**
     * The order is fade-out time, fade-in time, target level, which matches the list built by
     * getFadeSettingsScopeSetProperties.
     */
    public ComponentDomainElementFX<?>[] getFadeoutSettingsComponentDomainElementsFX() {
        return new ComponentDomainElementFX<?>[]{
                this.fadeoutTimeValue,
                this.fadeinTimeValue,
                this.targetLevelValue
        };
    }

    public ComponentDomainElementFX<?>[] getFadeoutComponentDomainElementsFX() {
        return new ComponentDomainElementFX<?>[]{
        		this.fadeoutValue
        };
    }

    /* scope set */
    public List<BooleanProperty> getAllScopeSetProperties() {
        // Gives four entries: the fade-out flag first, then the three settings.
        List<BooleanProperty> list = new ArrayList<>();
        list.add(getFadeScopeSetProperties());
        list.addAll(getFadeSettingsScopeSetProperties());
        return list;
    }

    public BooleanProperty getFadeScopeSetProperties() {
        // The lookup key is the fade-out value's origin plus the property name "value".
        SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        BooleanProperty property = scopeSetFX.getSnapshottableBooleanProperty(
                fadeoutValue.getOrigin(),
                "value"
        );
        return property;
    }

    public List<BooleanProperty> getFadeSettingsScopeSetProperties() {
        List<BooleanProperty> list = new ArrayList<>();
        SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        list.add(scopeSetFX.getSnapshottableBooleanProperty(
                fadeoutTimeValue.getOrigin(),
                "value"
        ));
        list.add(scopeSetFX.getSnapshottableBooleanProperty(
                fadeinTimeValue.getOrigin(),
                "value"
        ));
        list.add(scopeSetFX.getSnapshottableBooleanProperty(
                targetLevelValue.getOrigin(),
                "value"
        ));
        return list;
    }

    /* implementation StageBuildingElement */
    @Override
    public int[] getBuildingElementOrdinals() {
        // As a building element, this facade has no ordinals, parent or stage type.
        return new int[0];
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return null;
    }

    @Override
    public StageType getStageType() {
        return null;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /* implementation ChildWindowComponent */
    @Override
    public ObservableStringValue labelProperty() {
        // As a child window component, this facade gives no label or number property, and its
        // number is 0.
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        return null;
    }

    @Override
    public int getNumber() {
        return 0;
    }
}
