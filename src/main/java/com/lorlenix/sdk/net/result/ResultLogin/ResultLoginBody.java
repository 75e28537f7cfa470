package com.lorlenix.sdk.net.result.ResultLogin;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;
import java.util.List;

/**
 * The login answer: "ok" with the user, "relogin" when the sent token is no longer valid.
 */
public class ResultLoginBody extends ResultPublicBody {
    private ResultLoginUser user;
    private List<ResultLoginActions> actions;

    public ResultLoginUser getUser() {
        return user;
    }

    public List<ResultLoginActions> getActions() {
        return actions;
    }
}
