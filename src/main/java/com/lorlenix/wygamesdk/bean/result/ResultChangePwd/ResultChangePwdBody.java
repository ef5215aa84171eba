/*
 * The reply to a password change, carrying only the shared status and error text.
 */
package com.lorlenix.wygamesdk.bean.result.ResultChangePwd;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

public class ResultChangePwdBody extends ResultPublicBody {
}
