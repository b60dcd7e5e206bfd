package pro.alvetro.directout.gui.prodigy.clock.fastsrc.led;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.generic.util.clock.SrcPopupHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Used to create an OnOffLed to enable a FastSrc.
 */
public class FastSrcOnOffLed extends DefaultOnOffLed {

    /**
     * A null warning is treated like blank text, so enabling shows no popup.
     */
    private static final ObservableStringValue NO_WARNING = null;
    protected final static String AUTO = "AUTO";
    protected final static double DEFAULT_SIZE = 20;
    private PropertyFX enabledProperty;

    /**
     * Starts true. Only MC devices bind it to license state, so on other devices the LED is always
     * visible.
     */
    @DefaultListenable
    private SimpleBooleanProperty hasLicense;

    private ObservableStringValue enableWarning;

    /**
     * Constructor.
     * @param parent virtual device
     * @param sizeX default width of shape is 40
     * @param sizeY default height of shape is 20
     * @param enabledProperty property that enables Src
     * @param label label of the led (e.g. "MADI12IN")
     * @param enableWarning warning to show when trying to enable Src
     */
    public FastSrcOnOffLed(VirtualDeviceFX parent, double sizeX, double sizeY, String enabledProperty, String label, ObservableStringValue enableWarning) {
        // The three parameter keys are read back by name in setup and linkToProperties, so the
        // names must match.
        super(parent, sizeX, sizeY,
                new DefaultControlParameter("enabledProperty", enabledProperty),
                new DefaultControlParameter("label", label),
                new DefaultControlParameter("enableWarning", enableWarning)
        );
    }

    /**
     * Constructor.
     * @param parent virtual device
     * @param enabledProperty property that enables Src
     * @param label label of the led (e.g. "MADI12IN")
     * @param enableWarning warning to show when trying to enable Src
     */
    public FastSrcOnOffLed(VirtualDeviceFX parent, String enabledProperty, String label, ObservableStringValue enableWarning) {
        // The default shape is 40 wide and DEFAULT_SIZE (20) high.
        this(parent, 40, DEFAULT_SIZE, enabledProperty, label, enableWarning);
    }

    /**
     * Constructor.
     * @param parent virtual device
     * @param enabledProperty property that enables Src
     * @param label label of the led (e.g. "MADI12IN")
     */
    public FastSrcOnOffLed(VirtualDeviceFX parent, String enabledProperty, String label) {
        this(parent, 40, DEFAULT_SIZE, enabledProperty, label, NO_WARNING);
    }

    @Override
    public void setup(VirtualDeviceFX parent) {
        setShowText(true);
        String label = (String) getParameters().get("label");
        // Removed before setText so the label parameter is the text shown.
        removeStandardTextListener();
        setText(label);
    }

    /**
     * Must run before updateStatus and before any click, since both use enabledProperty and
     * hasLicense assigned here.
     */
    public void linkToProperties(VirtualDeviceFX parent) {
        hasLicense = new SimpleBooleanProperty(true);
        String s = (String) getParameters().get("enabledProperty");
        enabledProperty = parent.getProperty(s);

        boolean isMC = ProdigyType.isMC(parent);
        if (isMC) {
            ASMLicensesFacade mcLicenses = ProdigyMCLicensesFacade.getInstance(parent);
            ReadOnlyBooleanProperty fastSrcValidProperty = mcLicenses.licenseValidProperty("license_fast_src");
            // Counts as licensed in demo mode or with a valid fast SRC license. It is recomputed
            // when either property changes.
            hasLicense.bind(Bindings.createBooleanBinding(() -> {
                boolean fastSrcLicense = fastSrcValidProperty.get();
                boolean demoMode = mcLicenses.isDemoMode();
                return demoMode || fastSrcLicense;
            }, fastSrcValidProperty, mcLicenses.demoModeProperty()));
        }

        enableWarning = (ObservableStringValue)getParameters().get("enableWarning");
        // Each click toggles the device value. Only switching on may ask for confirmation.
        setOnMouseClicked(event -> {
            Boolean enabled = (Boolean) enabledProperty.getValue(Boolean.class);
            final boolean toSet = !enabled;
            boolean proceed = true;
            // The popup appears only for a non-null, non-blank warning. If it returns false, the
            // value is left unchanged.
            if (toSet && !Objects.isNull(enableWarning) && !enableWarning.get().isBlank()) {
                proceed = SrcPopupHelper.showSrcEnablePopup(enableWarning.get());
            }
            if (proceed) {
                enabledProperty.setValue(toSet);
            }
        });
    }

    public void updateStatus() {
        Boolean isEnabled = (Boolean)enabledProperty.getValue(Boolean.class);
        setSelected(isEnabled);
        // Without a license the LED is hidden, not merely deselected.
        setVisible(hasLicense.get());
    }

    public SimpleBooleanProperty hasLicenseProperty() {
        return hasLicense;
    }

    public boolean hasLicense() {
        return hasLicense.get();
    }

}
