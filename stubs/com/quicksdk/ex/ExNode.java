// Stand-in for QuickSDK's names of the adapter calls an error is reported from.
package com.quicksdk.ex;

public enum ExNode {
    INIT, EXIT, LOGIN, LOGOUT
}
