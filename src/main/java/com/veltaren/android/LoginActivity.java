/*
 * Builds a login form in code and signs the user in against the API. Input is checked on the UI
 * thread, and the blocking login call runs on a new thread. On success that thread saves the
 * bearer token, the email and the user as JSON into the shared preferences held by
 * UdemyApplication. It then switches back to the UI thread to open SplashActivity or to show the
 * error text.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

public class LoginActivity extends Activity {

    @Inject
    UdemyAPI.UdemyAPIClient udemyAPIClient;

    @Inject
    UdemyApplication application;

    EditText email;
    EditText password;
    Button login;
    TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any click, because the two injected fields stay null until the graph
        // fills them.
        UdemyApplication.getObjectGraph().inject(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        email = new EditText(this);
        email.setHint("Email");
        password = new EditText(this);
        password.setHint("Password");
        // The password variation only takes effect when it is combined with the text class, and it
        // masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        login = new Button(this);
        login.setText("Log in");
        message = new TextView(this);
        for (View view : new View[]{email, password, login, message}) {
            layout.addView(view);
        }
        setContentView(layout);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the email is trimmed, so leading or trailing spaces in a password are kept
                // and sent.
                logIn(email.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    void logIn(final String userEmail, final String userPassword) {
        // An email of only spaces is already empty after the trim and is refused here without a
        // network call.
        if (userEmail.isEmpty() || userPassword.isEmpty()) {
            message.setText("Enter your email and password");
            return;
        }
        // The Retrofit call blocks until the server answers, and Android forbids network work on
        // the main thread, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    User user = udemyAPIClient.login(userEmail, userPassword);
                    application.addToSharedPref("com.veltaren.android.sa.spritekit.user.bearer_token", user.getAccessToken());
                    application.addToSharedPref("com.veltaren.android.sa.spritekit.user.logged_in_user_email", userEmail);
                    application.addToSharedPref(UdemyApplication.CURRENT_USER, new Gson().toJson(user));
                } catch (Throwable t) {
                    L.e(t);
                    error = "Log-in failed: " + t.getMessage();
                }
                // The result is copied into a final local so that the anonymous Runnable below can
                // capture it.
                final String failure = error;
                // Views may only be changed on the UI thread, so both outcomes are handled there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                            // Finishing removes the form from the back stack, so Back from the
                            // next screen does not return to it.
                            finish();
                        } else {
                            message.setText(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
