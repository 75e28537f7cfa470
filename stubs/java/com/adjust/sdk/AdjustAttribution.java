// Stand-in for the Adjust SDK (v4) AdjustAttribution: the attribution a session gets; here only its adid.
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
}
