package com.talrenia.talrenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.ConditionalCheckFailedException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Entry screen. It signs in with Google and makes sure an AoSTeamName record exists for the
 * account's email. It then hands email, team name and notification flag to MainActivity and
 * finishes.
 */
public class SignInActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {

    private static final String TAG = "SignInActivity";
    /**
     * Request code for startActivityForResult; onActivityResult handles only results carrying this
     * value.
     */
    private static final int RC_SIGN_IN = 9001;

    public String mEmailName = "";
    /**
     * Written by runMapper on its worker thread; read here only once that task has finished, in its
     * onPostExecute.
     */
    public String mTeamName = "";
    public String mAcceptNotification = "no";
    boolean mTeamExistinDB = false;

    private CognitoCachingCredentialsProvider credentialsProvider;

    private GoogleApiClient mGoogleApiClient;
    private ProgressDialog mProgressDialog;

    private TextView mStatusTextView;
    private TextView mTagTextView;
    /**
     * When true, a successful sign-in shows the logout confirmation instead of moving on to
     * MainActivity. It is cleared after one use.
     */
    private boolean mForceLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);


        mStatusTextView = findViewById(R.id.status);
        mTagTextView = findViewById(R.id.debugTAG);
        mTagTextView.setVisibility(View.INVISIBLE);



        mForceLogout = false;
        // getBoolean gives false when forceLogout is missing. If extras exist without gEmailName,
        // mEmailName becomes null rather than "".
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mForceLogout = mBundle.getBoolean("forceLogout");
            mEmailName = mBundle.getString("gEmailName");
        }

        // Button listeners
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);

        // [START configure_signin]
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // [END configure_signin]

        // [START build_client]
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // [END build_client]

        // Customize sign-in button.
        SignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setColorScheme(SignInButton.COLOR_DARK);
        signInButton.setScopes(gso.getScopeArray());
    }

    @Override
    public void onStart() {
        super.onStart();

        // [START on_start_sign_in]
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            mTagTextView.setText("Got cached sign-in");


            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // No cached sign-in yet, show the signed-out UI until the silent sign-in completes.
            updateUI(false);
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult result) {
                    handleSignInResult(result);
                }
            });
        }
        // [END on_start_sign_in]
    }

    // [START onActivityResult]
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }
    // [END onActivityResult]

    // [START handleSignInResult]
    private void handleSignInResult(GoogleSignInResult result) {
        // Shared by silent and interactive sign-in. In the success branch checkTeamNameDB loads or
        // creates the record off the UI thread; loginToast and gotoMainActivity follow in the
        // task's onPostExecute, so they see the final mTeamName and mTeamExistinDB.
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        mTagTextView.setText("handleSignInResult: " + result.isSuccess());
        if (result.isSuccess()) {

            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            mStatusTextView.setText(getString(R.string.signed_in_fmt, acct.getDisplayName()));
            updateUI(true);

            // updateUI(true) ran while mForceLogout was still true, so the sign-in button stays
            // visible next to logout. Clearing the flag lets the next successful sign-in proceed
            // normally.
            if (mForceLogout) {
                mForceLogout = false;
                mStatusTextView.setText(Html.fromHtml("Currently logged in by<br/><b>" + acct.getEmail() +
                        "</b><br><br><i>Click LOGOUT below to confirm log out,<br/>OR click Sign in above to re login.</i>"));
            } else {
                checkTeamNameDB(acct);      // if team name not in DB, create new team name entry into DB
            }


        } else {
            // Signed out, show unauthenticated UI.
            updateUI(false);

        }
    }
    // [END handleSignInResult]

    private boolean checkTeamNameDB(GoogleSignInAccount acct){


        // Initialize the Amazon Cognito credentials provider
        credentialsProvider = new CognitoCachingCredentialsProvider(
                this.getApplicationContext(),
                "us-east-1:00000000-0000-0000-0000-000000000000", // Identity Pool ID
                Regions.US_EAST_1 // Region
        );


        // get team name from DB, if record does not exist then create new record with blank team name
        // credentialsProvider must be assigned above first, because the task builds its client
        // from it. The task runs off the UI thread and goes on with acct in onPostExecute.
        new runMapper(acct).execute(acct.getEmail());

        // The task has only started here, so this is the flag from before it.
        return mTeamExistinDB;
    }

    /**
     * The text depends on mTeamExistinDB and mTeamName, so call this only after runMapper. A
     * record created just now also sets the flag, and its team name is "".
     */
    private void loginToast(GoogleSignInAccount acct){
        // Call once to make the Google Login popup message
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast_login,
                findViewById(R.id.toast_login_layout_root));
        TextView text = layout.findViewById(R.id.toast_login_text);
        if (mTeamExistinDB) {
            text.setText("Signed in " + acct.getDisplayName() + "\r\n" +
                    acct.getEmail() + "\r\n" +
                    "for team " + mTeamName);
        } else {
            text.setText("Signed in " + acct.getDisplayName() + "\r\n" +
                    acct.getEmail() + "\r\n" +
                    "please enter team name below.");
        }
        Toast mToast = new Toast(getApplicationContext());
        // Top centre with no pixel offset.
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);
        mToast.show();

    }

    /**
     * finish() removes the sign-in screen from the back stack, so Back from MainActivity does not
     * return here. forceLogout is passed as false.
     */
    private void gotoMainActivity(GoogleSignInAccount acct){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("forceLogout", false);
        intent.putExtra("gEmailName", acct.getEmail());
        intent.putExtra("mTeamName", mTeamName);
        intent.putExtra("mAcceptNotification", mAcceptNotification);
        startActivity(intent);
        finish();
    }


    // [START signIn]
    private void signIn() {
        mStatusTextView.setText("start sign in process ...");
        mTagTextView.setText("");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result arrives in onActivityResult tagged with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    // [END signIn]

    // [START signOut]
    private void signOut() {
        // The UI switches to signed-out only once the sign-out call completes.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }
    // [END signOut]

    // [START revokeAccess]
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }
    // [END revokeAccess]

    // [START onConnectionFailed]
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }
    // [END onConnectionFailed]

    private void showProgressDialog() {
        // Created once and reused by later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // hide() keeps the dialog object for the next show().
            mProgressDialog.hide();
        }
    }

    private void updateUI(boolean signedIn) {
        if (signedIn) {
            // During a forced logout the sign-in button stays visible, so the user can sign in
            // again instead of confirming logout.
            if (!mForceLogout){
                findViewById(R.id.sign_in_button).setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
        } else {
            mStatusTextView.setText(R.string.signed_out);

            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_button).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                signIn();
                break;
            case R.id.sign_out_button:
                signOut();
                break;
        }
    }

    /**
     * Loads the AoSTeamName record for the email in params[0]. If none exists, it creates one with
     * TeamName "" and AcceptNotification "no". Results go into the activity's fields; the return
     * value tells onPostExecute whether the record was reached.
     */
    public class runMapper extends AsyncTask<String, Void, String> {

        private final GoogleSignInAccount mAcct;

        runMapper(GoogleSignInAccount acct) {
            mAcct = acct;
        }


        protected void onPreExecute() {
        }

        protected String doInBackground(final String... params) {

            TeamNameClass tTeamNameRecord;
            String mGmailAddress = params[0];



            /********************************************************
             * Create database connection
             ********************************************************/
            AmazonDynamoDBClient ddbClient = new AmazonDynamoDBClient(credentialsProvider);


            DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);


            /********************************************************
             * Start query TeamName table
             ********************************************************/

            try {

                // load the record by Email name, if record not found return null
                tTeamNameRecord = mapper.load(TeamNameClass.class, mGmailAddress);

                // No record means this email has never logged in.
                if (tTeamNameRecord != null) {
                    mTeamName = tTeamNameRecord.getTeamName();
                    // Records without AcceptNotification are treated as "no".
                    if (tTeamNameRecord.getAcceptNotification() != null) {
                        mAcceptNotification = tTeamNameRecord.getAcceptNotification();
                    } else {
                        mAcceptNotification = "no";
                    }

                    mTeamExistinDB = true;
                } else {       //tTeamNameRecord is NULL (first time login)
                    tTeamNameRecord = new TeamNameClass();
                    tTeamNameRecord.setGmailAddress(mGmailAddress);
                    mTeamName = "";
                    tTeamNameRecord.setTeamName(mTeamName);
                    tTeamNameRecord.setAcceptNotification("no");
                    // Saving here means the next login takes the load branch.
                    mapper.save(tTeamNameRecord);
                    mTeamExistinDB = true;
                }



            } catch (final ConditionalCheckFailedException e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                // Only a conditional check failure clears the flag.
                mTeamExistinDB = false;
            } catch (final AmazonClientException e) {
                // Network or service failure: onPostExecute shows it and stays on this screen.
                return e.toString();
            }

            return "Executed";
        }


        protected void onPostExecute(final String result) {
            // The screen was left meanwhile, or recreated and its new instance signs in again.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (!"Executed".equals(result)) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                return;
            }
            loginToast(mAcct);           // display login success toast
            gotoMainActivity(mAcct);     // go to Main Activity
        }

        protected void onProgressUpdate(final Void... values) {
        }

    }
}
