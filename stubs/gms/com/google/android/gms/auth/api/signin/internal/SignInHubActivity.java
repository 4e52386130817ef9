// Stand-in for Google Play services' sign-in screen (SignInHubActivity): a plain screen built in code
// where the user gives the Google account to sign in as (id, name, and the e-mail when the options
// ask for it). "Sign in" returns it as RESULT_OK; back or "Cancel" returns RESULT_CANCELED with the
// cancelled status. GoogleSignInApi.getSignInResultFromIntent reads the result.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Whatever id, name and e-mail the user types are returned with no account behind them; Play
 * services' screen instead lets the user choose a real Google account.
 */
public class SignInHubActivity extends Activity {

    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.requestEmail";
    public static final String EXTRA_REQUEST_PROFILE = "com.google.android.gms.auth.requestProfile";
    public static final String EXTRA_ID = "com.google.android.gms.auth.id";
    public static final String EXTRA_NAME = "com.google.android.gms.auth.name";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.email";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.status";
    public static final int STATUS_SIGN_IN_CANCELLED = 12501;

    private EditText idInput;
    private EditText nameInput;
    private EditText emailInput;
    private boolean requestEmail;
    private boolean requestProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in with Google");
        requestEmail = getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false);
        requestProfile = getIntent().getBooleanExtra(EXTRA_REQUEST_PROFILE, true);
        int pad = dp(16);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        form.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        title.setTextColor(Color.rgb(0xdb, 0x44, 0x37));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        form.addView(title, wrap());

        TextView note = new TextView(this);
        note.setText("Give the Google account to sign in as.");
        note.setTextColor(Color.DKGRAY);
        note.setPadding(0, dp(8), 0, dp(8));
        form.addView(note, wrap());

        idInput = input(form, "Google account id", InputType.TYPE_CLASS_TEXT);
        nameInput = input(form, "Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        nameInput.setVisibility(requestProfile ? View.VISIBLE : View.GONE);
        emailInput = input(form, "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setVisibility(requestEmail ? View.VISIBLE : View.GONE);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        buttons.addView(cancel, wrap());
        buttons.addView(signIn, wrap());
        form.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(form);
        setContentView(scroll);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        Intent data = new Intent();
        data.putExtra(EXTRA_STATUS, STATUS_SIGN_IN_CANCELLED);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * Only empty fields are refused; nothing checks that the id or e-mail belongs to a Google
     * account.
     */
    private void signIn() {
        String id = idInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        if (id.isEmpty()) {
            idInput.setError("Enter the account id");
            return;
        }
        if (requestEmail && email.isEmpty()) {
            emailInput.setError("Enter the e-mail");
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_STATUS, 0);
        data.putExtra(EXTRA_ID, id);
        if (requestProfile && !name.isEmpty())
            data.putExtra(EXTRA_NAME, name);
        if (requestEmail)
            data.putExtra(EXTRA_EMAIL, email);
        setResult(RESULT_OK, data);
        finish();
    }

    private EditText input(LinearLayout parent, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        editText.setTextColor(Color.BLACK);
        parent.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
