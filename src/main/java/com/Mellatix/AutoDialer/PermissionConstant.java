package com.Mellatix.AutoDialer;

public class PermissionConstant {

    public static final int KEY_PERMISSION = 100;

}
