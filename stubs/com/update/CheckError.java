// Stand-in for the update-check service: why a check failed.
package com.update;

public class CheckError extends Exception {
    CheckError(String message) {
        super(message);
    }
}
