package pro.alvetro.components.presentation.checkforupdates.domain;

/**
 * One file of a version, as listed in that version's data file: its name, where it goes, where it is
 * downloaded from and its size in bytes.
 */
public class Artifact
{
    private String name;
    private Directory directory;
    private String downloadLink;
    private long size;

    public String getName()
    {
        return this.name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public Directory getDirectory()
    {
        return this.directory;
    }

    public void setDirectory(final Directory directory)
    {
        this.directory = directory;
    }

    public String getDownloadLink()
    {
        return this.downloadLink;
    }

    public void setDownloadLink(final String downloadLink)
    {
        this.downloadLink = downloadLink;
    }

    public long getSize()
    {
        return this.size;
    }

    public void setSize(final long size)
    {
        this.size = size;
    }
}
