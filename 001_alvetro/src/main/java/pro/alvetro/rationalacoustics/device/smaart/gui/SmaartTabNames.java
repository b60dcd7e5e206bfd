/*
 * Declares the tab keys for the two Smaart views, transfer function and spectrum, registered under
 * the SMAART key root.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;

@TabKeyRoot("SMAART")
public class SmaartTabNames extends DeviceTabNames {
    public static final TabKey TRANSFER = new TabKey("Transfer Function");
    public static final TabKey SPECTRUM = new TabKey("Spectrum");
}
