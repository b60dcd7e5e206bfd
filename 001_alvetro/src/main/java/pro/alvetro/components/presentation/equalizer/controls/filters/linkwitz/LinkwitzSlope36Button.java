/*
 * Toggle button for the 36 dB/oct Linkwitz slope. Its action writes low Q 3 via the equalizer's
 * filter editor helper. updateStatus greys the button out while no facade is bound; otherwise it
 * selects the button only when FIRLinkwitzFilter.getSteepness of the facade's low Q yields 36.
 * relinkToProperties sets both fields and must run before updateStatus reads them.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.linkwitz;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.fir.linkwitz.FIRLinkwitzFilter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class LinkwitzSlope36Button extends DefaultToggleButton implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;
    @DefaultListenable
    private ReadOnlyDoubleProperty lowQProperty;

    public LinkwitzSlope36Button(VirtualDeviceFX virtualDevice, Equalizer equalizer) {
        super(virtualDevice, "36 dB/oct", new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDevice) {
        super.setup(virtualDevice);

        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");

        // Reasserts selection after the toggle button's own click-time flip, so a second click on
        // this button cannot turn it off.
        setOnAction(event -> {
            setSelected(true);
            equalizer.getFilterEditorHelper().setLowQ(3);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {}

    @Override
    public void updateStatus() {
        if (filterFacade == null) {
            setDisable(true);
        } else {
            setDisable(false);
            // Example: if another button has stored low Q 2 and the steepness of that value is not
            // 36, this button shows unselected.
            setSelected(FIRLinkwitzFilter.getSteepness(lowQProperty.get()) == 36);
        }

    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade object) {
        this.filterFacade = object;
        // Stored alongside filterFacade, which guards every read of this property in updateStatus.
        this.lowQProperty = (ReadOnlyDoubleProperty) ObjectsUtils.getIfNotNull(object, EqualizerFilterFacade::lowQProperty);
    }
}
