/*
 * Gives activities one shared loading dialog. showLoading dismisses any dialog still showing
 * before it creates a new one, so only one is tracked at a time. hideLoading dismisses it only
 * while it is visible, so extra calls do nothing.
 */
package com.elrilor.a100mph.activity;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.elrilor.a100mph.ui.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {

  LoadingDialog loadingDialog;

  public void showLoading() {
    try {
      if (loadingDialog != null && loadingDialog.isShowing())
        loadingDialog.dismiss();
      loadingDialog = LoadingDialog.create(this);
      if (loadingDialog != null)
        loadingDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showToast(@NonNull String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

  }

  public void hideLoading() {
    try {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
