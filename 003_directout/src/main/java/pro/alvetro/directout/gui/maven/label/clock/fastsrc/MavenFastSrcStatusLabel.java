/*
 * Drives a status indicator for fast sample-rate conversion from up to four device values, plus
 * the enabled1 flag handled by the StatusLabel superclass. Each constructor stores property names
 * as parameters. linkToProperties turns them into boolean properties bound to device properties,
 * falling back to fixed defaults when a name is absent. updateStatus combines these into one of
 * three states: active, bypass or off.
 */
package pro.alvetro.directout.gui.maven.label.clock.fastsrc;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenFastSrcStatusLabel extends StatusLabel {

	/**
	 * Parameter keys for the optional device properties; the enabled1 name is passed under its
	 * literal key and read by the superclass.
	 */
	private static final String ENABLED2_PROPERTY = "enabled2Property";
	private static final String BYPASS_PROPERTY = "bypassProperty";

	private static final String SRC_ENABLED_PROPERTY = "srcEnabled";
	private static final String MODULE_PROPERTY = "module";

	@DefaultListenable
	private BooleanProperty enabled2;

	@DefaultListenable
	private BooleanProperty bypass;

	@DefaultListenable
	private SimpleBooleanProperty srcEnabled;

	@DefaultListenable
	private SimpleBooleanProperty srcSupported;


	/**
	 * Variant with two enable flags; both must be true for the indicator to count as enabled.
	 */
	public MavenFastSrcStatusLabel(VirtualDeviceFX virtualDeviceFX, String enabled1Property, String enabled2Property, String bypassProperty) {
		super(virtualDeviceFX,
				new DefaultControlParameter("enabled1Property", enabled1Property),
				new DefaultControlParameter(ENABLED2_PROPERTY, enabled2Property),
				new DefaultControlParameter(BYPASS_PROPERTY, bypassProperty)
		);
	}

	/**
	 * Variant with one enable flag; enabled2 then stays at its default of true.
	 */
	public MavenFastSrcStatusLabel(VirtualDeviceFX virtualDeviceFX, String enabledProperty, String bypassProperty) {
		super(virtualDeviceFX,
				new DefaultControlParameter("enabled1Property", enabledProperty),
				new DefaultControlParameter(BYPASS_PROPERTY, bypassProperty)
		);
	}

	/**
	 * Variant that adds the high-definition SRC flag and the network module status property that
	 * decide whether that SRC is in effect.
	 */
	public MavenFastSrcStatusLabel(VirtualDeviceFX virtualDeviceFX, String enabledProperty, String bypassProperty, String srcEnabled, String module) {
		super(virtualDeviceFX,
				new DefaultControlParameter("enabled1Property", enabledProperty),
				new DefaultControlParameter(BYPASS_PROPERTY, bypassProperty),
				new DefaultControlParameter(SRC_ENABLED_PROPERTY, srcEnabled),
				new DefaultControlParameter(MODULE_PROPERTY, module)
		);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// The superclass links enabled1, which updateStatus reads but this class never sets.
		super.linkToProperties(virtualDeviceFX);

		// Defaults to true, so a missing second enable flag does not block the enabled state.
		enabled2 = new SimpleBooleanProperty(true);
		String enabled2String = (String) getParameters().get(ENABLED2_PROPERTY);
		if(enabled2String != null) {
			PropertyFX enabled2Property = virtualDeviceFX.getProperty(enabled2String);
			// The binding re-reads the device value as a Boolean whenever its value property
			// changes.
			enabled2.bind(Bindings.createBooleanBinding(() -> enabled2Property.getValue(Boolean.class), enabled2Property.valueProperty()));
		}

		// Unlike the other flags, bypass has no null check; every constructor supplies a bypass
		// parameter.
		bypass = new SimpleBooleanProperty();
		String bypassString = (String) getParameters().get(BYPASS_PROPERTY);
		PropertyFX bypassProperty = virtualDeviceFX.getProperty(bypassString);
		bypass.bind(Bindings.createBooleanBinding(() -> bypassProperty.getValue(Boolean.class), bypassProperty.valueProperty()));

		srcEnabled = new SimpleBooleanProperty(false);
		String srcEnabledPropertyString = (String) getParameters().get(SRC_ENABLED_PROPERTY);
		if(srcEnabledPropertyString != null) {
			PropertyFX srcEnabledProperty = virtualDeviceFX.getProperty(srcEnabledPropertyString);
			srcEnabled.bind(Bindings.createBooleanBinding(() -> srcEnabledProperty.getValue(Boolean.class), srcEnabledProperty.valueProperty()));
		}

		srcSupported = new SimpleBooleanProperty(false);
		String modulePropertyString = (String) getParameters().get(MODULE_PROPERTY);
		if(modulePropertyString != null) {
			// The module is read through getStatusProperty rather than getProperty, and its code
			// decides whether the slot supports SRC.
			PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);
			srcSupported.bind(Bindings.createBooleanBinding(() -> MavenData.NetworkSlot.codeIsSrcSupported(moduleProperty.getValue()), moduleProperty.valueProperty()));
		}
	}

	@Override
	public void updateStatus() {
		// Example: enabled1 and enabled2 true, srcEnabled true and a supported module make
		// isHdSrcActive true, so the indicator is off; with srcEnabled false it shows bypass if
		// bypass is true, otherwise active.
		boolean isEnabled = enabled1.get() && enabled2.get();
		boolean isHdSrcActive = srcEnabled.get() && srcSupported.get();
		boolean isBypass = bypass.get();
		if (isEnabled && !isHdSrcActive) {
			if (isBypass) {
				setBypass();
			} else {
				setActive();
			}
		} else {
			setOff();
		}
	}

}
