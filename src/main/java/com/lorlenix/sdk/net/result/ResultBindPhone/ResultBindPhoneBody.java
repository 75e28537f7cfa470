package com.lorlenix.sdk.net.result.ResultBindPhone;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

/**
 * The phone bind answer.
 */
public class ResultBindPhoneBody extends ResultPublicBody {
}
