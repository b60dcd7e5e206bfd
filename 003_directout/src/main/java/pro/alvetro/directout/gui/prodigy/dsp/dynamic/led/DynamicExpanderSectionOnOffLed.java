/*
 * LED that stands for one section of a channel-strip dynamics view and selects it on click.
 * Several such LEDs can share one section property: a click writes this LED's reference section
 * into it, and updateStatus marks the LED selected only while the property holds that same
 * section. Both values travel through the control's parameter map, so setup must run before clicks
 * can use refSection, and linkToProperties must run before section is non-null. The facade and its
 * mode property are stored for subclasses, which build the label from the mode.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.led;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DynamicExpanderSectionOnOffLed extends DefaultOnOffLed implements
        RebindableControl<DynamicFacade> {

    public static final double SIZE = 45d;
    public static final String PARAMETER_REF_SECTION = "ref_section";
    public static final String PARAMETER_SECTION = "section";

    /**
     * Section this LED stands for, read back from the parameters in setup.
     */
    protected ChannelStripDynamicControls.Section refSection;

    protected DynamicFacade dynamicFacade;

    @DefaultListenable
    protected ReadOnlyObjectProperty<DynamicMode> mode;

    @DefaultListenable
    protected ObjectProperty<ChannelStripDynamicControls.Section> section;

    public DynamicExpanderSectionOnOffLed(VirtualDeviceFX owner,
                                          ChannelStripDynamicControls.Section refSection,
                                          ObjectProperty<ChannelStripDynamicControls.Section> section) {
        // The fixed section and the shared property are handed over as named parameters rather
        // than assigned to fields here.
        super(owner, SIZE,
                new DefaultControlParameter[] {new DefaultControlParameter(PARAMETER_REF_SECTION, refSection),
                new DefaultControlParameter(PARAMETER_SECTION, section)});
    }

    @Override
    public void setup(VirtualDeviceFX owner) {
        removeStandardTextListener();
        setShowText(true);
        setFont(FontManager.getFont("Arial Bold", 13));
        refSection = (ChannelStripDynamicControls.Section) getParameters().get(PARAMETER_REF_SECTION);
        setOnMouseClicked(event -> {
            // Until linkToProperties has filled in section, a click has no effect.
            if(Objects.isNull(section)) {
                return;
            }
            section.set(refSection);
        });
    }

    public void linkToProperties(VirtualDeviceFX owner) {
        section = (SimpleObjectProperty) getParameters().get(PARAMETER_SECTION);
    }

    public void updateStatus() {
        // With no shared property the LED shows a dash and stays off; subclasses may still
        // overwrite the text when a facade is linked.
        if(Objects.isNull(section)) {
            setText("-");
            setSelected(false);
            return;
        }
        ChannelStripDynamicControls.Section currentSection = section.get();
        boolean selected = Objects.equals(currentSection, refSection);
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(DynamicFacade facade) {
        this.dynamicFacade = facade;
        if (facade != null) {
            mode = facade.modeProperty();
        }
    }

}
