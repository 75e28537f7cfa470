package com.lorlenix.sdk.net.result.ResultSmsCode;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

/**
 * The SMS code request's answer.
 */
public class ResultSmsCodeBody extends ResultPublicBody {
}
