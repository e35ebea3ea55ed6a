// Stand-in for Fast Android Networking (com.androidnetworking.common.Priority): the values the app passes.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
