// Stand-in for Facebook Audience Network Ad: the ad a listener is told about.
package com.facebook.ads;

public interface Ad {
}
