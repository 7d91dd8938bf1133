package com.elrator.app;

import com.elrator.app.utils.SharedPref;
import com.elrator.stubs.device.Network;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;

/** Test helper: members on the replacement server, and the device logged in as LoginActivity leaves it. */
final class Accounts {

    static final String PASSWORD = "secret1";

    private Accounts() {
    }

    /** Sends one request to the replacement server (through the device's routing) and returns the reply. */
    static JSONObject request(String rquest, JSONObject body) throws Exception {
        Network.install();
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://www.app-backend.example/production/api1.5/api.php?rquest=" + rquest).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Registers a member with a name unique to this run and returns its UserId. */
    static String register(String name) throws Exception {
        JSONObject reply = request("registration", new JSONObject().put("UserName", name)
                .put("Password", PASSWORD).put("Email", name + "@mail.example").put("ZipCode", "45232"));
        return reply.getString("UserId");
    }

    /** Saves the login state that LoginActivity saves after a successful login. */
    static void loginAs(String name, String userId) {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("UserName", name);
        user.put("Password", PASSWORD);
        user.put("UserId", userId);
        user.put("userType", "1");
        SharedPref.saveUserDetailsInSP(RuntimeEnvironment.getApplication(), user);
        SharedPref.setLoginState(RuntimeEnvironment.getApplication(), true);
    }

    /** A new member, logged in on the device; returns its UserId. */
    static String newMemberLoggedIn(String name) throws Exception {
        String userId = register(name);
        loginAs(name, userId);
        return userId;
    }
}
