package com.Mellatix.AutoDialer;

public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }
}
