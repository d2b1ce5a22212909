// Stand-in for the Sony Ericsson application management API (com.sonyericsson.ams), which MicroEmulator
// lacks: thrown when no installed suite has the asked name and vendor.
package com.sonyericsson.ams;

public class NoSuchApplicationException extends Exception {
    public NoSuchApplicationException(String message) {
        super(message);
    }
}
