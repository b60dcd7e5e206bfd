/*
 * A spinner that shows and edits a CustomPanelFX's global scaling as a percentage.
 * relinkToProperties selects the panel. updateStatus copies the panel's scaling into the spinner,
 * or resets it to 100 and disables it when no panel is linked. Every value change is written back
 * to the linked panel.
 */
package pro.alvetro.components.presentation.custompanel;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControl;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParams;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CustomPanelGlobalScalingSpinner extends Spinner<Integer> implements DefaultControl, RebindableControl<CustomPanelFX> {

    private CustomPanelFX customPanelFX;

    @DefaultListenable
    private IntegerProperty globalScaling;

    public CustomPanelGlobalScalingSpinner() {
        // The arguments are min 50, max 200, initial 100 and step 10, so the arrows move through
        // 50, 60, …, 200.
        super(50, 200, 100, 10);
        configure(null);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefSize(this, 90.0, 28.0);
        setEditable(false);

        SpinnerValueFactory<Integer> theValueFactory = this.getValueFactory();
        // Values are shown with a percent sign, e.g. 120 as "120%". Parsing strips every '%'
        // before Integer.parseInt, so "120%" reads back as 120. An empty or null string gives 0,
        // and other non-numeric text makes parseInt throw NumberFormatException.
        theValueFactory.setConverter(new StringConverter<>() {
            @Override
            public String toString(Integer object) {
                if (Objects.isNull(object)) {
                    return "";
                }

                return String.format("%d%%", object);
            }

            @Override
            public Integer fromString(String string) {
                if (string == null || string.isEmpty()) {
                    return 0;
                } else {
                    return Integer.parseInt(string.replace("%", ""));
                }
            }
        });

        // Fires whenever the value changes, including changes made by updateStatus, and pushes the
        // new value to the linked panel; with no panel it does nothing.
        this.valueProperty().addListener((InvalidationListener) observable -> {
            if (Objects.isNull(customPanelFX)) {
                return;
            }

            Integer toSet = this.getValue();
            customPanelFX.setGlobalScaling(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        // When unlinked, the spinner shows the neutral 100% and is disabled.
        if (Objects.isNull(globalScaling)) {
            getValueFactory().setValue(100);
            setDisable(true);
            return;
        }

        setDisable(false);
        int current = globalScaling.get();
        getValueFactory().setValue(current);
    }

    @Override
    public void relinkToProperties(CustomPanelFX customPanelFX) {
        // The panel and its scaling property are stored together; null unlinks both, and
        // updateStatus then disables the spinner.
        this.customPanelFX = customPanelFX;
        if (!Objects.isNull(customPanelFX)) {
            globalScaling = customPanelFX.globalScalingProperty();
        } else {
            globalScaling = null;
        }
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        // Created on first call; synchronized so concurrent first calls share one instance.
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}
