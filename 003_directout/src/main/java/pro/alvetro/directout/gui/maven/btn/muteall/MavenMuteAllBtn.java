/*
 * A mute-all button spanning every group the device home exposes. It replaces the parent's
 * single-group lookups with the home's full arrays, so a click toggles all mute-all properties
 * together and the button shows muted only when all are true.
 */
package pro.alvetro.directout.gui.maven.btn.muteall;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMuteAllBtn extends BasicMavenMuteAllBtn {

    public MavenMuteAllBtn(VirtualDeviceFX virtualDeviceFX) {
        // The null mute group is never read, because both methods that read it are overridden
        // here.
        super(virtualDeviceFX, "MUTE\nALL", null);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        return home.getMuteAllProperties();
    }

    @Override
    protected ObservableList<ObservableBooleanValue> getMuteObservables(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        ReadOnlyBooleanWrapper[] muteAllObservables = home.getMuteAllObservables();
        ObservableList<ObservableBooleanValue> tmp = FXCollections.observableArrayList(value -> new Observable[]{value});
        tmp.addAll(muteAllObservables);
        return tmp;
    }
}
