// Stand-in for the Facebook SDK ShareContent: what a share dialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
