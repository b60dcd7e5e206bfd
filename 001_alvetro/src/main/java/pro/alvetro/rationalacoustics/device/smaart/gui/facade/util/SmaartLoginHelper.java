/*
 * Handles password login for one virtual device and reports whether the device asks for
 * authentication. authenticationRequired follows the device's status property of that name. login
 * sends an "authenticate" controller message carrying the password under the key "psw". autoLogin
 * replays the password that storePassword saved in the device's "apiPassword" GUI property. One
 * helper is kept per device in a static map.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.util;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import pro.alvetro.components.controller.ControllerMessageHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class SmaartLoginHelper {

    private final VirtualDeviceFX virtualDeviceFX;

    private final ReadOnlyBooleanWrapper authenticationRequired;

    public SmaartLoginHelper(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        PropertyFX authenticationRequiredProperty = virtualDeviceFX.getStatusProperty("authenticationRequired");
        // The initial false is replaced at once by the binding below, which re-reads the status
        // value whenever it changes.
        authenticationRequired = new ReadOnlyBooleanWrapper(false);

        authenticationRequired.bind(Bindings.createBooleanBinding(
                () -> authenticationRequiredProperty.getValue(Boolean.class),
                authenticationRequiredProperty.valueProperty()
        ));
    }

    public ReadOnlyBooleanProperty authenticationRequiredProperty() {
        return authenticationRequired.getReadOnlyProperty();
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired.get();
    }

    public void login(String password) {
        ControllerMessageHelper.sendMessage(virtualDeviceFX, "authenticate", new Pair<>("psw", password));
    }

    public void autoLogin() {
        String apiPassword = virtualDeviceFX.getGuiProperty("apiPassword").getValue(String.class);
        // An empty stored password sends nothing, so no login happens until storePassword saves a
        // non-empty one.
        if (!apiPassword.isEmpty()) {
            login(apiPassword);
        }
    }

    public void storePassword(String password) {
        virtualDeviceFX.getGuiProperty("apiPassword").setValue(password);
    }

    private static final Map<VirtualDeviceFX, SmaartLoginHelper> helperMap = new HashMap<>();

    /**
     * Returns the helper created on the first call for a device, until deleteInstance removes it.
     */
    public static SmaartLoginHelper getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!helperMap.containsKey(virtualDeviceFX)) {
            SmaartLoginHelper instance = new SmaartLoginHelper(virtualDeviceFX);
            helperMap.put(virtualDeviceFX, instance);
        }
        return helperMap.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        helperMap.remove(virtualDeviceFX);
    }
}
