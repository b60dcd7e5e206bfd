/*
 * Edits an automix group's bias, sending each committed value to the group facade and showing the
 * facade's bias. The facade comes either from the constructor parameter through linkToProperties
 * or directly through relinkToProperties. Both cache the facade's bias property, which
 * updateStatus reads. Without a facade the spinner is disabled and parked at its minimum.
 */
package pro.alvetro.directout.gui.maven.spinner.automix;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.gui.maven.home.pane.dsp.automix.MavenAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixBiasSpinner extends DefaultDoubleSpinner implements RebindableControl<AutomixGroupFacade> {
    private static final String PARAMETER_FACADE = "facade";

    private AutomixGroupFacade facade;
    @DefaultListenable
    private ReadOnlyDoubleProperty bias;

    public MavenAutomixBiasSpinner(VirtualDeviceFX virtualDeviceFX) {
        // Passes a null facade, so the spinner starts with no group until one is linked.
        this(virtualDeviceFX, null);
    }

    public MavenAutomixBiasSpinner(VirtualDeviceFX virtualDeviceFX, AutomixGroupFacade facade) {
        // Passes -104, 0, -104 and a 0.1 step with one-decimal formatting. -104 is also the value
        // that updateStatus treats as the bottom and dims.
        super(virtualDeviceFX, -104d, 0d, -104d, 0.1d, "%.1f",
                new DefaultControlParameter(PARAMETER_FACADE, facade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefSize(this, MavenAutomixGroupPanel.WIDTH_CONTROLS, MavenAutomixGroupPanel.HEIGHT_CONTROLS);

        setOnAction(() -> {
            // With no group bound, edits are not sent anywhere.
            if(facade != null) {
                Double value = (Double) getValue();
                facade.setBias(value);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.facade = (AutomixGroupFacade) getParameters().get(PARAMETER_FACADE);
        if (facade != null) {
            bias = facade.biasProperty();
            // Wraps the control with the facade's bias component through the wrap override below.
            wrap(virtualDeviceFX, facade.getBiasComponentDomainElementFX());
        }
    }

    public void updateStatus() {
        if (facade == null) {
            setValue(getMin());
            setDisable(true);
        } else {
            setDisable(false);
            double value = bias.get();
            setValue(value);
            // At the -104 bottom value the control is shown at half opacity.
            if (value == -104) {
                setOpacity(0.5);
            } else {
                setOpacity(1);
            }
        }
    }

    @Override
    public void relinkToProperties(AutomixGroupFacade facade) {
        this.facade = facade;
        if (facade != null) {
            bias = facade.biasProperty();
            BooleanBinding biasDisabled = facade.biasDisabled();
            // Opacity follows the facade's biasDisabled binding: 0.3 while it is true, 1.0
            // otherwise.
            opacityProperty().bind(Bindings.when(biasDisabled).then(0.3).otherwise(1.0));
        } else {
            bias = null;
            // Unbinding releases opacity once no group is bound.
            opacityProperty().unbind();
        }
    }

    @Override
    public void wrap(VirtualDeviceFX deviceFX, ComponentDomainElementFX<?>... components) {
        // Removes any earlier snapshot wrapping first, then wraps with the components given in
        // this call.
        SnapshotComponentWrapper.unwrap(this);
        super.wrap(deviceFX, components);
    }
}
