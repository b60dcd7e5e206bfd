/*
 * Spinner for an automix group's bias that writes edits to an AutomixGroupFacade and shows the
 * facade's bias value. The facade arrives either as a construction parameter, read in
 * linkToProperties, or later through relinkToProperties when the control is rebound to another
 * group. Both paths set the shared facade and bias fields that the action handler from setup and
 * updateStatus read. With no facade, updateStatus disables the spinner and shows its minimum.
 * After a rebind, opacity follows the facade's bias-disabled binding.
 */
package pro.alvetro.directout.gui.ace.controls.spinner.automix;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.gui.ace.home.pane.dsp.automix.AceAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Spinner che gestisce il controllo del Bias.
 */
public class AceAutomixBiasSpinner extends DefaultDoubleSpinner implements RebindableControl<AutomixGroupFacade> {

    /**
     * Key under which the constructor stores the facade parameter and under which linkToProperties
     * reads it back.
     */
    private static final String PARAMETER_FACADE = "facade";

    private AutomixGroupFacade facade;

    @DefaultListenable
    private ReadOnlyDoubleProperty bias;

    /* ****************************
     *
     * BUILDER
     *
     ***************************** */

    public AceAutomixBiasSpinner(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, null);
    }

    public AceAutomixBiasSpinner(VirtualDeviceFX virtualDeviceFX, AutomixGroupFacade facade) {
        // Numeric settings of the spinner, shown with one decimal place; -104 matches the value
        // that updateStatus treats as the minimum and dims.
        super(
                virtualDeviceFX,
                -104d, 0d, -104d, .1d,
                "%.1f",
                new DefaultControlParameter(PARAMETER_FACADE, facade)
        );
    }


    /* *******************************
     * 
     * METOHDS TO OVERRIDE
     * 
     ******************************* */

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefSize(this,
                AceAutomixGroupPanel.WIDTH_CONTROLS, AceAutomixGroupPanel.HEIGHT_CONTROLS
        );

        // Edits are dropped while no facade is linked; otherwise the current value, for example
        // -20.5, goes straight to setBias.
        setOnAction(() -> {
            if (facade != null) {
                Double value = getValue();
                facade.setBias(value);
            }
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        // Null when the one-argument constructor was used, in which case bias stays unset and no
        // wrapping happens.
        facade = (AutomixGroupFacade) getParameters().get(PARAMETER_FACADE);
        if (facade != null) {
            bias = facade.biasProperty();
            wrap(virtualDeviceFX, facade.getBiasComponentDomainElementFX());
        }
    }

    public void updateStatus() {
        // Without a facade the spinner shows its minimum and is disabled, and bias is never read,
        // since it may not be set.
        if (facade == null) {
            setValue(getMin());
            setDisable(true);
            return;
        }
        setDisable(false);
        double value = bias.get();
        setValue(value);
        // the minimum bias is shown dimmed
        if (value == -104d) {
            setOpacity(.5);
        } else {
            setOpacity(1);
        }
    }

    /* *******************************
     * 
     * METOHDS FOR CHANGING BY FACADE
     * 
     ******************************* */

    @Override
    public void relinkToProperties(final AutomixGroupFacade facade) {
        this.facade = facade;
        if (facade != null) {
            bias = facade.biasProperty();

            // disabled binding
            BooleanBinding biasDisabled = facade.biasDisabled();
            // Opacity becomes 0.3 while the facade reports the bias as disabled and 1 otherwise,
            // and it follows the binding as that changes.
            opacityProperty().bind((ObservableValue) Bindings.when(biasDisabled).then(.3).otherwise(1d));
        } else {
            bias = null;
            // Unbinding lets opacity be set directly again once no group is linked.
            opacityProperty().unbind();
        }
    }

    @Override
    public void wrap(final VirtualDeviceFX deviceFX, final ComponentDomainElementFX<?>... components) {
        // Clears any earlier wrapping of this control before the new components are wrapped.
        SnapshotComponentWrapper.unwrap(this);
        super.wrap(deviceFX, components);
    }
}
