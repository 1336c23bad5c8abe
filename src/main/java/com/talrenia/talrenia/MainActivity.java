/*
 * Displays the signed-in account's email, team name and notification flag in one text view,
 * reading each as a string extra from the starting intent. Logout hands the same email back to
 * SignInActivity with forceLogout set, then finishes this screen.
 */
package com.talrenia.talrenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the email, team name and notification flag that SignInActivity hands on. Logout returns
 * to SignInActivity with forceLogout=true, where the user confirms the logout.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept final so the click listener below can send the same email back.
        final String mEmailName = getIntent().getStringExtra("gEmailName");
        TextView mAccountTextView = findViewById(R.id.main_account);
        // An absent extra shows as the text "null", because string concatenation turns a null
        // reference into that text.
        mAccountTextView.setText(mEmailName + "\r\n" +
                "Team: " + getIntent().getStringExtra("mTeamName") + "\r\n" +
                "Accept notification: " + getIntent().getStringExtra("mAcceptNotification"));

        findViewById(R.id.main_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SignInActivity.class);
                intent.putExtra("forceLogout", true);
                intent.putExtra("gEmailName", mEmailName);
                startActivity(intent);
                finish();
            }
        });
    }
}
