package pro.alvetro.components.presentation.checkforupdates.domain;

import pro.alvetro.domain.utils.version.Version;

/**
 * A released version as listed by the update server: the version numbers, the release date (yyyyMMdd),
 * the release notes and the address of the data file that lists its artifacts.
 */
public class Application extends Version
{
    private String date;
    private String description;
    private String versionDataUrl;

    public String getDate()
    {
        return this.date;
    }

    public void setDate(final String date)
    {
        this.date = date;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(final String description)
    {
        this.description = description;
    }

    public String getVersionDataUrl()
    {
        return this.versionDataUrl;
    }

    public void setVersionDataUrl(final String versionDataUrl)
    {
        this.versionDataUrl = versionDataUrl;
    }
}
