/*
 * Groups two enums. In SoftwareVersion, each constant carries a code, a display name, signature
 * bytes and a port. In ApiVersion, each constant pairs a numeric code with the path segment for
 * that version and offers reverse lookup by code.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import java.util.HashMap;
import java.util.Map;

public class SmaartEnums {
    public enum SoftwareVersion {
        V8(0, "Smaart v8", new byte[]{}, 25752),
        V9_SUITE(1, "Smaart v9 (Suite)", new byte[]{}, 25952),
        V9_SPL(2, "Smaart v9 (SPL)", new byte[]{}, 25951),
        V9_RT(3, "Smaart v9 (RT)", new byte[]{}, 25950),
        V9_LE(4, "Smaart v9 (LE)", new byte[]{}, 25949);

        private final int code;
        private final String name;
        private final byte[] signature;
        private final int port;

        SoftwareVersion(int code, String name, byte[] signature, int port) {
            this.code = code;
            this.name = name;
            this.signature = signature;
            this.port = port;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public byte[] getSignature() {
            return signature;
        }

        public int getPort() {
            return port;
        }
    }

    public enum ApiVersion {
        INVALID(0, ""),
        V3(3, "/api/v3/"),
        V4(4, "/api/v4/");

        private final int code;
        private final String path;

        ApiVersion(int code, String path) {
            this.code = code;
            this.path = path;
        }

        public int getCode() {
            return code;
        }

        public String getPath() {
            return path;
        }

        /**
         * The map is filled in the static block from values(), after all constants exist, so
         * getFromCode is a single hash lookup.
         */
        private static final Map<Integer, ApiVersion> codes = new HashMap<>();

        static {
            for (ApiVersion value : ApiVersion.values()) {
                codes.put(value.getCode(), value);
            }
        }

        /**
         * getFromCode(4) gives V4, and any code without a constant, such as 5, gives null.
         */
        public static ApiVersion getFromCode(int code) {
            return codes.get(code);
        }
    }
}
