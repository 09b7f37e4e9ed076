/*
 * Holds the body of a token activation request: a serial number, a command string and a nested
 * pair of secret-key hash and device id. It is built either empty and filled through setters, or
 * all at once through the three-argument constructor. toString renders the fields in a JSON-like
 * shape with values in single quotes, and the nested params object renders through its own
 * toString.
 */
package com.quarevia.mobiletoken.api.data.request;

/**
 * 激活的请求体参数。
 * <pre>
 * {
 *     "idpSerialNumber":"...",
 *     "command":"activateToken",
 *     "params":{
 *        "secretKeyHash":"...",
 *        "deviceId":"..."
 *     }
 * }
 * </pre>
 */
public class ActivateRequest {

    /**
     * Command value for activation; neither constructor fills the command field with it, so
     * callers pass it in themselves.
     */
    public static final String COMMAND_ACTIVATE_TOKEN = "activateToken";

    private String idpSerialNumber;

    private String command;

    private ActivateParams params;

    public ActivateRequest() {

    }

    public ActivateRequest(String idpSerialNumber, String command, ActivateParams params) {
        this.idpSerialNumber = idpSerialNumber;
        this.command = command;
        this.params = params;
    }

    @Override
    public String toString() {
        // A null string field prints as 'null' inside quotes, while a null params prints as bare
        // null.
        return "{\"idpSerialNumber\":'" + idpSerialNumber + "', \"command\":'" + command + "', \"params\":" + params + '}';
    }

    public String getIdpSerialNumber() {
        return idpSerialNumber;
    }

    public void setIdpSerialNumber(String idpSerialNumber) {
        this.idpSerialNumber = idpSerialNumber;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public ActivateParams getParams() {
        return params;
    }

    public void setParams(ActivateParams params) {
        this.params = params;
    }

    /**
     * Static nested, so it can be built on its own and passed to the outer constructor or to
     * setParams.
     */
    public static class ActivateParams {
        private String secretKeyHash;

        private String deviceId;

        public ActivateParams() {

        }

        public ActivateParams(String secretKeyHash, String deviceId) {
            this.secretKeyHash = secretKeyHash;
            this.deviceId = deviceId;
        }

        public String getSecretKeyHash() {
            return secretKeyHash;
        }

        public void setSecretKeyHash(String secretKeyHash) {
            this.secretKeyHash = secretKeyHash;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public String toString() {
            // Same single-quote style as the outer toString, so the combined text nests one object
            // inside the other.
            return "{\"secretKeyHash\":'" + secretKeyHash + "', \"deviceId\":'" + deviceId + "'}";
        }
    }
}
