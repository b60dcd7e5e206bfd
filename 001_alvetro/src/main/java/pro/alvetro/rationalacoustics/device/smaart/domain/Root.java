/*
 * Model of the top-level information JSON: application version, whether authentication is
 * required, machine name and marshalling timeout, plus a text summary.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Root {
    private String applicationVersion;
    /**
     * The primitive fields fall back to false and 0 when their key is missing from the JSON,
     * because Jackson leaves them at their defaults.
     */
    private boolean authenticationRequired;
    private String machineName;
    private int marshallingTimeout;

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public int getMarshallingTimeout() {
        return marshallingTimeout;
    }

    public void setMarshallingTimeout(int marshallingTimeout) {
        this.marshallingTimeout = marshallingTimeout;
    }

    @Override
    public String toString() {
        // String.valueOf converts the primitives, giving the same text plain concatenation would.
        return "Application version: " + applicationVersion + "\nAuthentication required: "
                + String.valueOf(authenticationRequired) + "\nMachine name: "
                + machineName + "\nMarshalling timeout: "
                + String.valueOf(marshallingTimeout);
    }
}
