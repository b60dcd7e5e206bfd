/*
 * Label that shows the expander ratio of a dynamics facade as text such as "Ratio  4.00 : 1". The
 * facade comes from the constructor's parameter map, read in linkToProperties, or later from
 * changeBindings.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls;

import java.util.Locale;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpRatioLabel extends DefaultLabel
{
    private DynamicFacade dynamicFacade;
    @DefaultListenable
    private ReadOnlyDoubleProperty ratioDoubleProperty;
    
    public ExpRatioLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    public ExpRatioLabel(DynamicFacade dynamicFacade) {
        super(dynamicFacade.getVirtualDeviceFX(), new DefaultControlParameter[]
        { new DefaultControlParameter("dynamicFacade", dynamicFacade) });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {
        this.dynamicFacade = (DynamicFacade) this.getParameters().get("dynamicFacade");
        if (this.dynamicFacade != null)
        {
            this.ratioDoubleProperty = this.dynamicFacade.expRatioProperty();
        }
    }

    @Override
    public void updateStatus()
    {
        // With no facade only the bare number "0.00" is shown, without the ratio text.
        if (this.dynamicFacade == null)
        {
            this.setText(format(0.0D));
            return;
        }
        this.setText("Ratio  " + format(this.ratioDoubleProperty.get()) + " : 1");

    }

    private String format(double value)
    {
        // Locale.ROOT keeps a dot as the decimal separator whatever the system locale, and two
        // decimals turn 4 into "4.00".
        return String.format(Locale.ROOT, "%2.2f", value);
    }

    /**
     * Listeners are removed before the property field changes and added again after it, so they
     * follow the new facade's ratio property, and the final updateStatus shows its value at once.
     */
    public void changeBindings(DynamicFacade dynamicFacade) {
        removeListeners();
        this.dynamicFacade = dynamicFacade;
        if (this.dynamicFacade != null) {
            this.ratioDoubleProperty = this.dynamicFacade.expRatioProperty();
        }
        initializeListeners();
        updateStatus();
    }

}
