// Stand-in for the Facebook SDK Sharer: names the result a share dialog's callback receives.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
