package pro.alvetro.components.presentation.about;

import java.util.List;

/**
 * Root object of licenses.yaml. Jackson fills licenseList through the setter, and the list stays
 * null if the key is absent.
 */
public class LicenseList {

    /* a list of library licenses */
    private List<LibraryLicense> licenseList;

    /* getters and setters */
    public List<LibraryLicense> getLicenseList() {
        return licenseList;
    }

    public void setLicenseList(List<LibraryLicense> licenseList) {
        this.licenseList = licenseList;
    }
}
