/*
 * Linear slider that shows and edits the contribution value of the currently linked custom filter
 * facade. relinkToProperties stores the facade and its contribution property, and updateStatus
 * copies that property into the slider, or parks it at its minimum and disables it when no facade
 * is linked. Moving the slider sends its real value back through setContribution.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class CustomContributionSlider extends DefaultLinearSlider implements RebindableControl<EqualizerCustomFilterFacade> {
    @DefaultListenable
    private ReadOnlyDoubleProperty contributionProperty;
    private EqualizerCustomFilterFacade customFilterFacade;

    public CustomContributionSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.0, 1.0, 1.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The handler reads the facade field at the moment it fires, so it targets whichever
        // facade the latest relink stored.
        setOnAction(() -> customFilterFacade.setContribution(getRealValue()));
        setResetActionEnabled(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        // No facade: show the minimum and disable the slider; the property is not read here
        // because it may be unset.
        if (customFilterFacade == null) {
            setRealValue(getRealMin());
            setDisable(true);
            return;
        }
        setDisable(false);
        setRealValue(contributionProperty.get());
    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        // For a null facade this stores whatever getIfNotNull returns, which updateStatus never
        // reads in that case.
        this.contributionProperty = ObjectsUtils.getIfNotNull(customFilterFacade, EqualizerCustomFilterFacade::contributionProperty);
    }
}
