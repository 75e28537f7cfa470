// Stand-in for the LINE SDK LineAuthenticationParams: the scopes a LINE login asks for.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public class LineAuthenticationParams {
    List<Scope> scopes;

    public static final class Builder {
        private final LineAuthenticationParams params = new LineAuthenticationParams();

        public Builder scopes(List<Scope> scopes) {
            params.scopes = scopes;
            return this;
        }

        public LineAuthenticationParams build() {
            return params;
        }
    }
}
