/*
 * Stand-in for the account and profile endpoints (api.paperstand.example, api.service.example).
 * Users live in ApiServer.users (by email, or by mobile number for a mobile sign-up) with the codes
 * issued to them; only a successful login issues a session. Social sign-in accepts the provider's
 * token as given (a sign-in service).
 */
package apistub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountsApi implements ApiServer.Module {
    private static final String ACCOUNT = "/v2/user/account/";
    /** Profile fields: the name in requests and answers, the name in the user's record (data/users.json). */
    private static final String[][] PROFILE = {{"first_name", "firstName"}, {"last_name", "lastName"},
            {"email", "email"}, {"mobile", "mobile"}, {"gender", "gender"}, {"dob", "dob"}, {"about", "about"},
            {"country", "country"}, {"country_iso", "countryIso"}, {"profile_image", "profileImage"}};
    private static final SecureRandom RANDOM = new SecureRandom();

    private ApiServer server;

    @Override
    public void register(ApiServer s) {
        server = s;
        s.route(ACCOUNT + "login", this::login);
        s.route(ACCOUNT + "sociallogin", this::socialLogin);
        s.route(ACCOUNT + "register", this::signUp);
        s.route(ACCOUNT + "confirm", this::confirm);
        s.route(ACCOUNT + "generatesignupotp", c -> sendOtp(c, true));
        s.route(ACCOUNT + "generateotp", c -> sendOtp(c, false));
        s.route(ACCOUNT + "requestnewpassword", this::requestNewPassword);
        s.route(ACCOUNT + "resetpassword", this::resetPassword);
        s.route("/v2/user/profile/get", this::profile);
        s.route("/v1/user/profile/updateuserdata", this::updateProfile);
        s.route("/v1/user/profile/updateuserimage", this::updateImage);
        s.route("/v1/user/profile/image/", this::image);
    }

    private Object login(ApiServer.Call c) throws Exception {
        String key;
        if ("mobile".equals(c.param("login_type"))) {
            key = byMobile(c.param("mobile_number"));
            JSONObject user = key == null ? null : server.users.get(key);
            if (user == null || !user.optBoolean("confirmed", true) || !otpMatches(user, c)) {
                throw new ApiServer.Failure(400, "Invalid OTP");
            }
            user.remove("otp");
        } else {
            key = c.param("email");
            JSONObject user = server.users.get(key);
            if (user == null) {
                throw new ApiServer.Failure(404, "No account with this email");
            }
            if (!user.optString("password").equals(c.param("password"))) {
                throw new ApiServer.Failure(400, "Incorrect password");
            }
            if (!user.optBoolean("confirmed", true)) {
                throw new ApiServer.Failure(400, "Please confirm your account first");
            }
        }
        return ok("Logged in").put("session_key", server.issueSession(key));
    }

    private Object socialLogin(ApiServer.Call c) throws Exception {
        if (c.param("token").isEmpty()) {
            throw new ApiServer.Failure(400, "Missing sign-in token");
        }
        String key = c.param("provider") + ":" + c.param("token");
        server.users.computeIfAbsent(key, k -> new JSONObject());
        return ok("Logged in").put("session_key", server.issueSession(key));
    }

    private Object signUp(ApiServer.Call c) throws Exception {
        if ("mobile".equals(c.param("signup_type"))) {
            JSONObject user = server.users.get(c.param("mobile_number"));
            if (user == null || user.optBoolean("confirmed", true) || !otpMatches(user, c)) {
                throw new ApiServer.Failure(400, "Invalid OTP");
            }
            user.remove("otp");
            user.put("confirmed", true);
            return ok("Registered");
        }
        String email = c.param("email");
        JSONObject old = server.users.get(email);
        if (old != null && old.optBoolean("confirmed", true)) {
            throw new ApiServer.Failure(409, "This email is already registered");
        }
        if (email.isEmpty() || c.param("password").isEmpty() || !c.param("password").equals(c.param("re_password"))) {
            throw new ApiServer.Failure(400, "Email and matching passwords are required");
        }
        server.users.put(email, new JSONObject().put("email", email).put("password", c.param("password"))
                .put("confirmed", false).put("confirmationCode", code()));
        return ok("A confirmation code has been sent to " + email + ". Enter it to confirm your account.");
    }

    private Object confirm(ApiServer.Call c) throws Exception {
        JSONObject user = server.users.get(c.param("email"));
        if (user == null || !user.has("confirmationCode")
                || !user.optString("confirmationCode").equals(c.param("confirmation_code"))) {
            throw new ApiServer.Failure(400, "Invalid confirmation code");
        }
        user.remove("confirmationCode");
        user.put("confirmed", true);
        return ok("Account confirmed");
    }

    /** Sign-up: a new (unconfirmed) mobile account; login: an existing one. Answers the OTP's token. */
    private Object sendOtp(ApiServer.Call c, boolean signup) throws Exception {
        String mobile = c.param("mobile_number");
        String key = byMobile(mobile);
        JSONObject user = key == null ? null : server.users.get(key);
        if (signup) {
            if (user != null && user.optBoolean("confirmed", true)) {
                throw new ApiServer.Failure(409, "This mobile number is already registered");
            }
            user = new JSONObject().put("mobile", mobile).put("confirmed", false);
            server.users.put(mobile, user);
        } else if (user == null || !user.optBoolean("confirmed", true)) {
            throw new ApiServer.Failure(404, "No account with this mobile number");
        }
        String token = UUID.randomUUID().toString();
        user.put("otp", code()).put("otpToken", token);
        return ok("OTP sent to " + mobile).put("otp_token", token);
    }

    private Object requestNewPassword(ApiServer.Call c) throws Exception {
        JSONObject user = server.users.get(c.param("email"));
        if (user == null) {
            throw new ApiServer.Failure(404, "No account with this email");
        }
        user.put("resetCode", code());
        return ok("A verification code has been sent to " + c.param("email"));
    }

    private Object resetPassword(ApiServer.Call c) throws Exception {
        JSONObject user = server.users.get(c.param("email"));
        if (user == null || !user.has("resetCode") || !user.optString("resetCode").equals(c.param("confirmation_code"))) {
            throw new ApiServer.Failure(400, "Invalid verification code");
        }
        user.remove("resetCode");
        user.put("password", c.param("password"));
        return ok("Password changed");
    }

    private Object profile(ApiServer.Call c) throws Exception {
        JSONObject user = server.user(c);
        JSONObject data = new JSONObject();
        for (String[] field : PROFILE) {
            data.put(field[0], user.optString(field[1]));
        }
        return ok("Profile").put("data", data);
    }

    private Object updateProfile(ApiServer.Call c) throws Exception {
        JSONObject user = server.user(c);
        for (String[] field : PROFILE) {
            if (!c.param(field[0]).isEmpty() && !"email mobile profile_image".contains(field[0])) {
                user.put(field[1], c.param(field[0]));
            }
        }
        return ok("Profile updated");
    }

    /** A multipart form with session_key and user_image (a Base64 image). */
    private Object updateImage(ApiServer.Call c) throws Exception {
        Map<String, String> form = multipart(c);
        c.params.putAll(form);
        JSONObject user = server.user(c);
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(form.getOrDefault("user_image", ""));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            throw new ApiServer.Failure(400, "Invalid image");
        }
        String id = UUID.randomUUID().toString();
        user.put("profileImageData", Base64.getEncoder().encodeToString(image))
                .put("profileImage", "http://" + c.headers.get("host") + "/v1/user/profile/image/" + id + ".png");
        return ok("Profile picture updated").put("profile_image", user.optString("profileImage"));
    }

    /** The uploaded image of the user whose profileImage is this path (bytes). */
    private Object image(ApiServer.Call c) {
        for (JSONObject user : server.users.values()) {
            if (user.optString("profileImage").endsWith(c.path)) {
                return Base64.getDecoder().decode(user.optString("profileImageData"));
            }
        }
        throw new ApiServer.Failure(404, "No such image");
    }

    private String byMobile(String mobile) {
        for (Map.Entry<String, JSONObject> user : server.users.entrySet()) {
            if (!mobile.isEmpty() && mobile.equals(user.getValue().optString("mobile"))) {
                return user.getKey();
            }
        }
        return null;
    }

    private static boolean otpMatches(JSONObject user, ApiServer.Call c) {
        return user.has("otp") && user.optString("otp").equals(c.param("otp"))
                && user.optString("otpToken").equals(c.param("token"));
    }

    private static String code() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("status", true).put("message", message);
    }

    private static Map<String, String> multipart(ApiServer.Call c) {
        Map<String, String> form = new HashMap<>();
        String type = c.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return form;
        }
        String body = new String(c.body, StandardCharsets.UTF_8);
        for (String part : body.split("--" + type.substring(at + 9))) {
            int nameAt = part.indexOf("name=\"");
            int valueAt = part.indexOf("\r\n\r\n");
            if (nameAt >= 0 && valueAt > nameAt) {
                String field = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                form.put(field, part.substring(valueAt + 4, Math.max(valueAt + 4, part.length() - 2)));
            }
        }
        return form;
    }
}
