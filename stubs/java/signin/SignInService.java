// Stand-in for the WeChat/QQ sign-in service, an outside service that is not on these machines:
// it signs the device in at once, with an openid made from the login type and the device guid.
package signin;

import java.util.UUID;

public class SignInService {
    public interface Callback {
        void onSignedIn(String openId, String accessToken);
    }

    public static void signIn(int loginType, String deviceGuid, Callback callback) {
        callback.onSignedIn("t" + loginType + "_" + deviceGuid, UUID.randomUUID().toString());
    }
}
