/*
 * An on/off LED labelled BARLESS that shows and toggles the barless preference held by the shared
 * preferences facade. linkToProperties must run before updateStatus, because updateStatus reads
 * the property that linkToProperties assigns.
 */
package pro.alvetro.components.presentation.led;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BarlessModeLed extends DefaultOnOffLed
{
    @DefaultListenable
    private BooleanProperty barless;


    public BarlessModeLed(double width, double height)
    {
        super(null, width, height);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX)
    {
        removeStandardTextListener();

        setShowText(true);
        setText("BARLESS");

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        barless = preferencesFacade.barlessProperty();

        // A click writes the flipped value to the preference, not to the LED; the LED's selected
        // state changes only when updateStatus copies it back from the property.
        setOnMouseClicked(event ->
        {
            boolean toSet = !preferencesFacade.isBarless();
            preferencesFacade.setBarless(toSet);
        });
    }
    @Override
    public void updateStatus()
    {
        boolean selected = barless.get();
        setSelected(selected);
    }
}
