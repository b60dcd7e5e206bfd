/*
 * Base for the section caption labels. The constructor stores the section as a control parameter,
 * setup styles the label and reads that section back, and relinkToProperties swaps in a facade and
 * takes its mode property for the subclasses' updateStatus to read.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.label;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.geometry.Pos;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DynamicExpanderSectionLabel extends DefaultLabel implements RebindableControl<DynamicFacade> {

	public static final String PARAMETER_SECTION = "section";

	protected DynamicFacade dynamicFacade;

	protected ChannelStripDynamicControls.Section refSection;

	@DefaultListenable
	protected ReadOnlyObjectProperty<DynamicMode> mode;


	public DynamicExpanderSectionLabel(VirtualDeviceFX virtualDeviceFX, ChannelStripDynamicControls.Section refSection) {
		// The section travels through the parameter map so that setup can recover it under
		// PARAMETER_SECTION.
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SECTION, refSection));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setFont(FontManager.getFont("Arial Bold", 13));
		setAlignment(Pos.CENTER);
		setPrefWidth(110);
		
		// The cast relies on the constructor having stored a Section under this key.
		refSection = (ChannelStripDynamicControls.Section) getParameters().get(PARAMETER_SECTION);
	}

	/**
	 * Left empty; the mode is taken from a facade only through relinkToProperties.
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

	}

	@Override
	public void relinkToProperties(DynamicFacade dynamicFacade) {
		this.dynamicFacade = dynamicFacade;

		// With a null facade the previous mode stays in the field, but subclasses return early on
		// a null facade and do not read it.
		if(dynamicFacade != null)
			mode = dynamicFacade.modeProperty();
	}
}
