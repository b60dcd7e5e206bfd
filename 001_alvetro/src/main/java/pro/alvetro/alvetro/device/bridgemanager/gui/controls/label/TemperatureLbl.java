/*
 * Label showing the device's "temperature" status property in both Celsius and Fahrenheit.
 * updateStatus converts the value and formats each unit to one decimal.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.controls.label;

import java.util.Locale;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TemperatureLbl extends DefaultLabel {

    private PropertyFX temperature;

    public TemperatureLbl(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        temperature = virtualDeviceFX.getStatusProperty("temperature");
    }

    @Override
    public void updateStatus() {
        double temp = (Double) temperature.getValue();
        // For example, 25.0 shows as "25.0 °C  -  77.0 °F". The value must be a Double, or the
        // cast fails.
        setText(String.format(Locale.getDefault(), "%.1f °C  -  %.1f °F", temp, toFahrenheit(temp)));
    }

    private double toFahrenheit(double celsius) {
        // Uses F = C × 1.8 + 32, so 0 °C gives 32 °F and 100 °C gives 212 °F.
        return celsius * 1.8 + 32;
    }
}
