/*
 * Base for translucent overlays over dynamics controls: it holds the facade with its bypass,
 * enabled and active flags, and subclasses set visibility in updateStatus. linkToProperties
 * decides from the device's coredVersion status whether the firmware is old, and
 * relinkToProperties stores a facade and reads its properties. linkToProperties reads the flags
 * only when a facade is already set, and relinkToProperties sees the right version flag only after
 * linkToProperties has run.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicDynamicDisabledPane extends DefaultStackPane implements RebindableControl<DynamicFacade>
{

    /**
     * True when coredVersion matches a pre-2.3 pattern; it stays false until linkToProperties
     * runs, so a relink before that treats the device as new.
     */
    protected boolean oldCoredVersion;
    protected DynamicFacade dynamicFacade;
    
    @DefaultListenable 
    protected ReadOnlyBooleanProperty compEnabled;
    @DefaultListenable 
    protected BooleanProperty bypassed;
    @DefaultListenable 
    protected ReadOnlyBooleanProperty expEnabled;
    @DefaultListenable 
    protected ReadOnlyBooleanProperty compActive;
    @DefaultListenable 
    protected ReadOnlyBooleanProperty expActive;

    public BasicDynamicDisabledPane(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Black at 40% opacity dims the controls below, and mouse transparency lets clicks pass
        // through to them.
        this.setStyle("-fx-background-color: black");
        this.setOpacity(0.4D);
        this.setMouseTransparent(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        // The whole string must match v0.x.y, v1.x.y, or v2.0.y to v2.2.y; for example "v2.2.7"
        // counts as old, while "v2.3.0" and "v10.0.0" do not.
        Pattern p = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");
        Matcher m = p.matcher(coredVersion);
        this.oldCoredVersion = m.matches();
        if(this.dynamicFacade != null)
        {
            this.bypassed = this.dynamicFacade.bypassedProperty();
            this.compActive = this.dynamicFacade.compActiveProperty();
            this.compEnabled = this.dynamicFacade.enabledProperty();
            // Old firmware has no expander flags, so those fields get new properties fixed at
            // false, which subclasses read like the facade's own.
            if(oldCoredVersion){
                this.expActive = new SimpleBooleanProperty(false);
                this.expEnabled = new SimpleBooleanProperty(false);
            } else {
                this.expActive = this.dynamicFacade.expActiveProperty();
                this.expEnabled = this.dynamicFacade.expEnabledProperty();
            }
        }
    }
    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade)
    {
        this.dynamicFacade = (DynamicFacade) dynamicFacade;
        if (this.dynamicFacade != null) {
            this.bypassed = this.dynamicFacade.bypassedProperty();
            this.compActive = this.dynamicFacade.compActiveProperty();
            this.compEnabled = this.dynamicFacade.enabledProperty();
            if (oldCoredVersion){
                this.expActive = new SimpleBooleanProperty(false);
                this.expEnabled = new SimpleBooleanProperty(false);
            }
            else{
                this.expActive = this.dynamicFacade.expActiveProperty();
                this.expEnabled = this.dynamicFacade.expEnabledProperty();
            }
        }
    }
}
