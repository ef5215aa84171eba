/*
 * The reply to an SMS code request, carrying only the shared status and error text.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSmsCode;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

public class ResultSmsCodeBody extends ResultPublicBody {
}
