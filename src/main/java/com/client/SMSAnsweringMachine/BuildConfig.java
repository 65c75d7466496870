package com.client.SMSAnsweringMachine;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
