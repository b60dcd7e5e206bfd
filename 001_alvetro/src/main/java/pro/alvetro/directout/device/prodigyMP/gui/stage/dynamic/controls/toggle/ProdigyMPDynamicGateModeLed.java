/*
 * Shows one dynamic mode as a labelled on/off LED that lights when the bound facade's current mode
 * equals the mode given at construction. The constructor passes that mode and an optional toggle
 * group as named parameters, which setup reads back to set the label, attach the group and make a
 * click request the mode. relinkToProperties binds a facade and its mode property, and
 * updateStatus compares that property with the reference mode, disabling and clearing the LED
 * while no facade is bound.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.toggle;

import java.util.Locale;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ToggleGroup;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDynamicGateModeLed extends DefaultOnOffLed implements RebindableControl<DynamicFacade> {
    private static final double WIDTH = 60.0;
    private static final double HEIGHT = 45.0;

    private static final String PARAMETER_MODE = "mode";
    private static final String PARAMETER_TOGGLE_GROUP = "toggleGroup";

    private DynamicFacade dynamicFacade;
    private DynamicMode refMode;
    @DefaultListenable
    private ReadOnlyObjectProperty<DynamicMode> mode;

    /**
     * A null toggle group is passed on by the two-argument constructor and skipped in setup.
     */
    public ProdigyMPDynamicGateModeLed(VirtualDeviceFX virtualDeviceFX, DynamicMode refVcaLimiterMode, ToggleGroup toggleGroup) {
        super(virtualDeviceFX, WIDTH, HEIGHT,
                new DefaultControlParameter(PARAMETER_MODE, refVcaLimiterMode),
                new DefaultControlParameter(PARAMETER_TOGGLE_GROUP, toggleGroup));
    }

    public ProdigyMPDynamicGateModeLed(VirtualDeviceFX virtualDeviceFX, DynamicMode refVcaLimiterMode) {
        this(virtualDeviceFX, refVcaLimiterMode, null);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);
        refMode = (DynamicMode) getParameters().get(PARAMETER_MODE);
        String title = refMode.getDescription();
        // Locale.ROOT keeps upper-casing independent of the default locale, so the label's letters
        // do not change under a Turkish default locale.
        title = title.toUpperCase(Locale.ROOT);
        setText(title);

        setFont(FontManager.getFont("Arial Bold", 13));
        // A click only requests the mode, and clicks while no facade is bound are ignored.
        setOnMouseClicked(event -> {
            if (dynamicFacade == null) {
                return;
            }
            dynamicFacade.setMode(refMode);
        });
        ToggleGroup toggleGroup = (ToggleGroup) getParameters().get(PARAMETER_TOGGLE_GROUP);
        if (toggleGroup != null) {
            setToggleGroup(toggleGroup);
        }
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            // not in device
            setSelected(false);
            setDisable(true);
            return;
        }

        setDisable(false);
        // mode is set only by relinkToProperties with a non-null facade, so this read relies on
        // that call.
        DynamicMode currentMode = mode.get();
        // A null current mode never equals refMode, so the LED stays unlit.
        boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        // Kept even when null so the click handler and updateStatus see the unbound state; mode
        // then keeps its old property but is not read.
        this.dynamicFacade = dynamicFacade;
        if (dynamicFacade == null) {
            return;
        }
        mode = dynamicFacade.modeProperty();
    }
}
