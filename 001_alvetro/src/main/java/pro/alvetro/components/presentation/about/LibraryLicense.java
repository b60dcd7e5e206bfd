package pro.alvetro.components.presentation.about;

/**
 * One entry of licenses.yaml: a library used by the program, its site and its licence.
 */
public class LibraryLicense {

    /* library name */
    private String name;

    /* library site */
    private String url;

    /* name of the licence */
    private String licenseName;

    /* full licence text */
    private String licenseText;

    /* getters and setters */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getLicenseText() {
        return licenseText;
    }

    public void setLicenseText(String licenseText) {
        this.licenseText = licenseText;
    }
}
