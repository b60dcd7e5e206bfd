/*
 * Provides a label base that has no control parameters. In setup it takes the MADI label style
 * class. Once linkToProperties runs, it holds two device properties for subclasses to read. The
 * string constants are keys shared with those subclasses.
 */
package pro.alvetro.directout.gui.andiamo.labels;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MadiLabel extends DefaultLabel {

    protected static final String MADI1 = "MADI1";
    protected static final String MADI2 = "MADI2";
    protected static final String MADI1_LOCK_SYNC = "MADI1LockSync";
    protected static final String MADI2_LOCK_SYNC = "MADI2LockSync";

    /**
     * Both fields stay null until linkToProperties is called, so subclass code that reads them
     * depends on that call coming first.
     */
    protected PropertyFX selectedMADIRX;
    protected PropertyFX extendedRouting;

    public  MadiLabel(VirtualDeviceFX virtualDeviceFX, String libelle) {
        super(virtualDeviceFX, libelle, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.MADI_LABEL);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.selectedMADIRX = virtualDeviceFX.getStatusProperty("selectedMADIRX");
        this.extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
    }
}
