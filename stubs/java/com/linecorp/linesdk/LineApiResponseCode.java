// Stand-in for the LINE SDK LineApiResponseCode: how a LINE login ended.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL
}
