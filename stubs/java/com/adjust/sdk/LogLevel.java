// Stand-in for the Adjust SDK (v4) LogLevel: how much the SDK logs.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
