// Stand-in for the backend's user-centre page that the float ball's account centre loads.
package com.lorlenix.backend;

/**
 * GET user/center (the init answer's userCenterUrl). Its links are the account-centre routes
 * CustomWebview acts on (the values of the wy_*_url strings in strings_ball.xml), and its buttons
 * ask the SDK's JS object WyGameSdk (WebBridge) for the uid and token and show them.
 */
final class UserCenterPage {
    private UserCenterPage() {
    }

    static String html() {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Account</title></head>"
                + "<body><h3>Account centre</h3>"
                + "<p>uid: <span id=\"uid\"></span><br>token: <span id=\"token\"></span></p>"
                + "<p><button onclick=\"show('uid', WyGameSdk.getUid())\">Show uid</button> "
                + "<button onclick=\"show('token', WyGameSdk.getToken())\">Show token</button></p>"
                + "<ul>"
                + "<li><a href=\"wysdk://switch_account\">Switch account</a></li>"
                + "<li><a href=\"wysdk://re_login\">Log in again</a></li>"
                + "<li><a href=\"wysdk://change_password\">Change password</a></li>"
                + "<li><a href=\"wysdk://bind_phone\">Bind phone</a></li>"
                + "<li><a id=\"copy\" href=\"wysdk://copy_text/\">Copy uid</a></li>"
                + "<li><a href=\"wysdk://open_other/market://details?id=com.lorlenix.example\">Rate the game</a></li>"
                + "<li><a href=\"wysdk://app_close\">Close</a></li>"
                + "</ul>"
                + "<script>"
                + "function show(id, text) { document.getElementById(id).textContent = text; }"
                + "if (window.WyGameSdk) {"
                + " show('uid', WyGameSdk.getUid()); show('token', WyGameSdk.getToken());"
                + " document.getElementById('copy').href = 'wysdk://copy_text/' + encodeURIComponent(WyGameSdk.getUid());"
                + "}"
                + "</script></body></html>";
    }
}
