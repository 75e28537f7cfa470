package com.lorlenix.sdk.net.result.ResultRealName;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

/**
 * The real-name check answer.
 */
public class ResultRealNameBody extends ResultPublicBody {
}
