/*
 * Base for LEDs that choose which section of a DynamicFacade is active. Each instance holds one
 * reference section. A click makes that section active, and the LED lights when the facade's
 * active section equals it. The reference section is passed through the control parameters under
 * the "section" key and read back in setup. relinkToProperties stores the facade and fetches its
 * active-section and mode properties, which subclasses use to set their captions in updateStatus.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DynamicExpanderSectionOnOffLed extends DefaultOnOffLed implements RebindableControl<DynamicFacade>{
    public static final double SIZE = 45;

    public static final String PARAMETER_SECTION = "section";

    protected DynamicFacade dynamicFacade;

    protected DynamicFacade.Section refSection;

    @DefaultListenable
    protected ReadOnlyObjectProperty<DynamicFacade.Section> activeSection;

    @DefaultListenable
    protected ReadOnlyObjectProperty<DynamicMode> mode;

    public DynamicExpanderSectionOnOffLed(final VirtualDeviceFX virtualDeviceFX, final DynamicFacade.Section refSection) {
        // The section is packed as a control parameter under PARAMETER_SECTION so that setup can
        // recover it.
        super(virtualDeviceFX, SIZE, new DefaultControlParameter(PARAMETER_SECTION, refSection));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();

        setShowText(true);
        setFont(FontManager.getFont("Arial Bold", 13));

        // Casts back the value the constructor stored under this key, which is always a
        // DynamicFacade.Section.
        refSection = (DynamicFacade.Section) getParameters().get(PARAMETER_SECTION);

        setOnMouseClicked(event -> {
            if (dynamicFacade == null) {
                return;
            }

            // This call only asks the facade to activate this section; the LED's lit state changes
            // later, in updateStatus.
            dynamicFacade.setActiveSection(refSection);
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            // Without a facade, the LED shows a dash and stays off.
            setText("-");
            setSelected(false);
            return;
        }

        final DynamicFacade.Section currentSection = dynamicFacade.getActiveSection();

        // Objects.equals keeps a null active section from throwing; a null section matches only a
        // null reference section.
        final boolean selected = Objects.equals(currentSection, refSection);
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(final DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;
        // A null facade leaves activeSection and mode as they were; updateStatus and the click
        // handler check the facade before using them.
        if (dynamicFacade == null) {
            return;
        }

        activeSection = dynamicFacade.activeSectionProperty();
        mode = dynamicFacade.modeProperty();
    }
}
