// Stand-in for the Facebook Android SDK's login screen (FacebookActivity): a plain screen built in
// code where the user gives the Facebook account to sign in as (id, name, e-mail). "Log in" returns
// it as RESULT_OK; back or "Cancel" returns RESULT_CANCELED. LoginManager reads the result.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class FacebookActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_ID = "com.facebook.id";
    public static final String EXTRA_NAME = "com.facebook.name";
    public static final String EXTRA_EMAIL = "com.facebook.email";

    private EditText idInput;
    private EditText nameInput;
    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Log in with Facebook");
        int pad = dp(16);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        form.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText("Log in with Facebook");
        title.setTextColor(Color.rgb(0x3b, 0x59, 0x98));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        form.addView(title, wrap());

        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        TextView note = new TextView(this);
        note.setText("Give the account to sign in as."
                + (permissions != null && permissions.length > 0
                ? " The app asks for: " + TextUtils.join(", ", permissions) + "." : ""));
        note.setTextColor(Color.DKGRAY);
        note.setPadding(0, dp(8), 0, dp(8));
        form.addView(note, wrap());

        idInput = input(form, "Facebook id", InputType.TYPE_CLASS_TEXT);
        nameInput = input(form, "Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        emailInput = input(form, "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button login = new Button(this);
        login.setText("Log in");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        buttons.addView(cancel, wrap());
        buttons.addView(login, wrap());
        form.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(form);
        setContentView(scroll);
    }

    private void logIn() {
        String id = idInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        if (id.isEmpty()) {
            idInput.setError("Enter the account id");
            return;
        }
        if (name.isEmpty()) {
            nameInput.setError("Enter the name");
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, id);
        data.putExtra(EXTRA_NAME, name);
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
