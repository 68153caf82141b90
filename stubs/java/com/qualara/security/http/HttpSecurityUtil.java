/*
 * Stand-in for the platform's sign-in (stubs/), a plain stand-in that checks no password: the
 * token comes from the request. HTTP Basic credentials give a UserNameToken, where a user name
 * of the form provider/user sets the provider; without them the token is an SSOSecurityToken
 * of the user the container signed in.
 */
package com.qualara.security.http;

import com.qualara.security.token.SSOSecurityToken;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

public class HttpSecurityUtil {
    private static final String BASIC = "Basic ";

    public static SecurityToken getSecurityToken(HttpServletRequest request) {
        String authorization = request.getHeader("Authorization");
        if (authorization != null && authorization.regionMatches(true, 0, BASIC, 0, BASIC.length())) {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(BASIC.length()).trim()),
                    StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            String user = (colon < 0) ? credentials : credentials.substring(0, colon);
            String password = (colon < 0) ? "" : credentials.substring(colon + 1);
            String provider = null;
            int slash = user.indexOf('/');
            if (slash >= 0) {
                provider = user.substring(0, slash);
                user = user.substring(slash + 1);
            }
            return new UserNameToken(user, password, provider);
        }
        return new SSOSecurityToken(request.getRemoteUser());
    }
}
