/*
 * A numeric spinner that shows and edits the bias of one automix group through an
 * AutomixGroupFacade, over the range -104 to 0 in steps of 0.1. The facade comes in either as a
 * constructor parameter that linkToProperties reads back, or later through relinkToProperties.
 * setup wires user edits to the facade's setBias, and updateStatus copies the facade's bias
 * property back into the control. When there is no facade, the spinner shows its minimum and is
 * disabled.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.spinner;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix.ProdigyMPAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixBiasSpinner
        extends DefaultDoubleSpinner
        implements RebindableControl<AutomixGroupFacade> {
    /**
     * Key under which the constructor stores the facade in the control parameters, so
     * linkToProperties can fetch it back.
     */
    private static final String PARAMETER_FACADE = "facade";

    /**
     * May be null; each method that uses it checks first, and null means the control is disabled.
     */
    private AutomixGroupFacade facade;

    @DefaultListenable
    private ReadOnlyDoubleProperty bias;

    /**
     * Builds a spinner with no facade, so it stays disabled until relinkToProperties supplies one.
     */
    public AutomixBiasSpinner(final VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, null);
    }

    public AutomixBiasSpinner(
            final VirtualDeviceFX virtualDeviceFX,
            final AutomixGroupFacade facade
    ) {
        // Minimum and default are both -104 and the step is 0.1; the format shows one decimal
        // place.
        super(
                virtualDeviceFX,
                -104., // MIN
                0, // MAX
                -104., // DEFAULT
                .1, // STEP
                "%.1f",
                new DefaultControlParameter(PARAMETER_FACADE, facade)
        );
    }

    @Override
    public void setup(
            final VirtualDeviceFX virtualDeviceFX
    ) {
        GUIHelper.setPrefSize(this, ProdigyMPAutomixGroupPanel.WIDTH_CONTROLS,
                ProdigyMPAutomixGroupPanel.HEIGHT_CONTROLS);

        // Edits are written to the facade only when one is present; with no facade the value goes
        // nowhere.
        this.setOnAction(() -> {
            if (facade != null) {
                final Double value = this.getValue();
                facade.setBias(value);
            }
        });
    }

    @Override
    public void linkToProperties(
            final VirtualDeviceFX virtualDeviceFX
    ) {
        // The cast expects the parameter to hold an AutomixGroupFacade or null; wrap is only
        // called when a facade exists, with its bias domain element.
        this.facade = (AutomixGroupFacade) this.getParameters().get(PARAMETER_FACADE);
        if (facade != null) {
            this.bias = facade.biasProperty();
            wrap(virtualDeviceFX, facade.getBiasComponentDomainElementFX());
        }
    }

    @Override
    public void updateStatus() {
        // Returns before reading bias, which is only set together with a facade.
        if (facade == null) {
            this.setValue(this.getMin());
            this.setDisable(true);
            return;
        }
        this.setDisable(false);

        final double value = bias.get();
        this.setValue(value);
        // Exact comparison with the minimum: a bias of -104 is drawn at half opacity, and any
        // other value at full opacity.
        if (value == -104.) {
            this.setOpacity(.5);
        } else {
            this.setOpacity(1);
        }
    }

    @Override
    public void relinkToProperties(
            final AutomixGroupFacade facade
    ) {
        this.facade = facade;
        if (facade != null) {
            this.bias = facade.biasProperty();
            final BooleanBinding biasDisabled = facade.biasDisabled();
            // Opacity follows the facade's biasDisabled binding, at 0.3 while it is true and 1
            // otherwise; the binding is removed again when the facade is cleared.
            this.opacityProperty().bind(Bindings.when(biasDisabled).then(.3).otherwise(1.));
        } else {
            this.bias = null;
            this.opacityProperty().unbind();
        }
    }

    @Override
    public void wrap(
            VirtualDeviceFX deviceFX,
            ComponentDomainElementFX<?>... components) {
        // Removes any earlier snapshot wrapping of this control, so each call starts from an
        // unwrapped control.
        SnapshotComponentWrapper.unwrap(this);
        super.wrap(deviceFX, components);
    }
}
