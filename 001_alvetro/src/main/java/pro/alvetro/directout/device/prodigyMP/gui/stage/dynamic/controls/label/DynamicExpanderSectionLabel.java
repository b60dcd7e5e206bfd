/*
 * Provides the clickable section labels of the dynamics view. Each label stands for one
 * DynamicFacade section, given as a control parameter, and clicking it makes that section the
 * active one. relinkToProperties attaches a facade and fetches its active-section and mode
 * properties. updateStatus shows - while no facade is attached, and subclasses extend it to pick
 * the text from the mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.label;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.geometry.Pos;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DynamicExpanderSectionLabel extends DefaultLabel implements RebindableControl<DynamicFacade> {

    /**
     * Key under which the section is stored in the control parameters and read back in setup.
     */
    public static final String PARAMETER_SECTION = "section";

    protected DynamicFacade dynamicFacade;

    protected DynamicFacade.Section refSection;

    @DefaultListenable
    protected ReadOnlyObjectProperty<DynamicFacade.Section> activeSection;

    @DefaultListenable
    protected ReadOnlyObjectProperty<DynamicMode> mode;

    public DynamicExpanderSectionLabel(VirtualDeviceFX virtualDeviceFX, DynamicFacade.Section refSection) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SECTION, refSection));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial Bold", 13));
        setAlignment(Pos.CENTER);
        setPrefWidth(110.0);

        // The constructor hands the section only to the superclass, so it is recovered here from
        // the parameters by the same key.
        refSection = (DynamicFacade.Section) getParameters().get(PARAMETER_SECTION);

        // Clicking the label makes its section the active one
        setOnMouseClicked(event -> {
            // Clicks made before a facade is attached are ignored.
            if (dynamicFacade == null) {
                return;
            }

            dynamicFacade.setActiveSection(refSection);
        });

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            setText("-");

            return;
        }
    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;

        // With null, only the facade field is cleared; activeSection and mode keep the properties
        // they already held.
        if (dynamicFacade != null) {
            this.activeSection = dynamicFacade.activeSectionProperty();
            this.mode = dynamicFacade.modeProperty();
        }
    }

}
