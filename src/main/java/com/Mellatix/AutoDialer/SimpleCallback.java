package com.Mellatix.AutoDialer;

public interface SimpleCallback {
    void result(boolean granted);
}
