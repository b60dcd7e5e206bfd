/*
 * Supplies ACE-specific version checks to the inherited front panel settings tab. The same regex
 * serves as the widget minimum-version pattern and decides oldSystemVersion, which reads the
 * device's "systemBuild" status string, trims it, and tests it against that regex.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.gui.maven.home.tab.AsmFrontPanelSettingsTab;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

/**
 * The front panel settings tab for ACE devices.
 */
public class AceFrontPanelSettingsTab extends AsmFrontPanelSettingsTab
{
  public static final String ACE_SCREENSAVER_MIN_VERSION_REGEX = "(v26\\.04.*)|(v26\\.05\\.beta[0-6])";

  public AceFrontPanelSettingsTab(DeviceHome home)
  {
    super(home);
  }

  @Override
  protected String getWidgetMinVersionRegex()
  {
    return ACE_SCREENSAVER_MIN_VERSION_REGEX;
  }

  @Override
  protected boolean oldSystemVersion()
  {
    PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
    String systemVersion = systemVersionProperty.getValue(String.class);

    return systemVersion.trim().matches(ACE_SCREENSAVER_MIN_VERSION_REGEX);
  }
}
