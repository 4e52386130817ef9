/*
 * Settings screen for a fragment hosted in a BaseActivity whose layout owns the toolbar. initViews
 * loads the city list from AppController and shows the stored city and push preference. The city
 * picker updates the shown city and selectedCityIndex through selectCity. Save stores the push
 * switch locally and posts the settings to the server, and the selected index is stored as the
 * location id only on a "101" reply. Help, about and terms pages open in a Custom Tab, support
 * opens an email app, and logout asks for confirmation before signing out.
 */
package com.elrilor.a100mph.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.ui.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment implements View.OnClickListener, ResponseListener{
  View rootView;
  TextView logoutView, locationView, helpHeader, tncHeader, aboutHeader, saveView, contactSupportView;
  SwitchCompat pushSwitch;
  private final String logTag = this.getClass().getSimpleName();
  Toolbar toolbar;
  /**
   * Each map holds one city under the key "city". A city's location id is its position in this
   * list plus one.
   */
  ArrayList<HashMap<String, String>> cities;
  ArrayList<String> cityNames;
  /**
   * The 1-based position of the last city matched by selectCity. It is written to prefs only after
   * a successful save.
   */
  private int selectedCityIndex = 0;
  ArrayAdapter<String> cityAdapter;
  private boolean settingsLoaded = false;

  public SettingsFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_settings, container, false);
    initViews();
    bindClickListeners();
    return rootView;
  }

  /**
   * The status bar and toolbar belong to the host activity, so changing them here recolours the
   * whole window while this fragment is shown. setStatusBarColor needs API 21.
   */
  private void initViews() {
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getActivity().getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(ResourceUtils.getColor(getContext(), R.color.ThemeRed));
    }
    setHasOptionsMenu(true);
    toolbar= (Toolbar) getActivity().findViewById(R.id.toolbar);
      toolbar.setTitle("Settings");
      toolbar.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.ThemeLightRed));
    logoutView = (TextView) rootView.findViewById(R.id.logout);
    locationView = (TextView) rootView.findViewById(R.id.current_location_tv);
    helpHeader = (TextView) rootView.findViewById(R.id.help_header);
    tncHeader = (TextView) rootView.findViewById(R.id.tnc_header);
    aboutHeader = (TextView) rootView.findViewById(R.id.about_header);
    contactSupportView = (TextView) rootView.findViewById(R.id.contect_support);
    saveView = (TextView) rootView.findViewById(R.id.settings_save);
    locationView.setText(AppController.getCityName(PrefsManager.getInstance().getLocationId()));
    cities = AppController.getInstance().getCities();
    cityNames = new ArrayList<>();
    // cityNames keeps the same order as cities, so each autocomplete suggestion lines up with the
    // city at the same index.
    for (Map<String, String> data : cities) {
      cityNames.add(data.get("city"));
    }

    String[] autoCompleteItems = cityNames.toArray(new String[cityNames.size()]);
    cityAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, autoCompleteItems);

    pushSwitch = (SwitchCompat) rootView.findViewById(R.id.push_notification);
    pushSwitch.setChecked(PrefsManager.getInstance().isPushNotifications());
    // Matching the stored city keeps selectedCityIndex in step with the text shown. If the stored
    // id gives a name that is not in the list, a toast appears as soon as the screen opens and the
    // index stays 0.
    selectCity(locationView.getText().toString());

  }

  private void bindClickListeners() {
    logoutView.setOnClickListener(this);
    locationView.setOnClickListener(this);
    helpHeader.setOnClickListener(this);
    tncHeader.setOnClickListener(this);
    aboutHeader.setOnClickListener(this);
    contactSupportView.setOnClickListener(this);
    saveView.setOnClickListener(this);
  }


  /**
   * Ok is given a null listener, and its real handler is attached after show(), because the
   * dialog's views and buttons exist only once it is showing. Ok keeps the typed text only when
   * selectCity finds it, and the dialog closes either way.
   */
  private void showCityPicker() {
    final AlertDialog dialog = new AlertDialog.Builder(getContext())
        .setView(R.layout.dialog_settings_enter_city)
        .setPositiveButton("Ok", null)
        .setCancelable(false)
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Nothing. Let it dismiss itself.
          }
        })
        .show();
    final AutoCompleteTextView autoCompleteText = (AutoCompleteTextView) dialog.findViewById(R.id.location_autocomplete);
    autoCompleteText
        .setAdapter(cityAdapter);

    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (selectCity(autoCompleteText.getText().toString()))
          locationView.setText(autoCompleteText.getText().toString());
        dialog.dismiss();
      }
    });

  }

  /**
   * The switch value is saved to prefs before the request, so it is kept even if the server call
   * fails. The city becomes the stored location id only after a "101" reply. The body sends the
   * shown city name, "0" for connection, and a notification flag of "0" when push is on and "1"
   * when it is off. The reply is tagged 2750.
   */
  private void saveSettings() {
    PrefsManager.getInstance().setPushNotifications(pushSwitch.isChecked());
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userid", PrefsManager.getInstance().getUserId());
      jsonObject.put("location", locationView.getText().toString());
      jsonObject.put("connection", "0");
      jsonObject.put("notification", PrefsManager.getInstance().isPushNotifications() ? "0" : "1");
      Log.d(logTag, "callSaveSettingsAPI: " + jsonObject);
      ((BaseActivity) getActivity()).showLoading();
      ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.settings), jsonObject, this, 2750);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.settings_save:
        saveSettings();
        break;
      case R.id.current_location_tv:
        showCityPicker();
        break;
      case R.id.help_header:
        openWebPage(getResources().getString(R.string.website_url) + getResources().getString(R.string.help_url));
        break;
      case R.id.about_header:
        openWebPage(getResources().getString(R.string.website_url) + getResources().getString(R.string.about_url));
        break;
      case R.id.tnc_header:
        openWebPage(getResources().getString(R.string.website_url) + getResources().getString(R.string.tnc_url));
        break;
      case R.id.contect_support:
        openSupportEmail();
        break;
      // Signing out is left entirely to AppController; No just closes the dialog.
      case R.id.logout:
        new AlertDialog.Builder(getContext())
            .setTitle("Logout")
            .setMessage("Are you sure you want to logout")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                AppController.getInstance().signOutUser(getContext());
              }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
            })
            .create()
            .show();
        break;
      default:
        break;
    }
  }

  void openSupportEmail() {
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setType("text/plain");
    intent.setData(Uri.parse("mailto:" + getResources().getString(R.string.support_email))); // only email apps should handle this

    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Both failure callbacks only hide the loading dialog. The catch also absorbs a null or
   * non-BaseActivity host, for example when the reply arrives after the fragment has been
   * detached.
   */
  @Override
  public void onFailure(Boolean failure) {
    try {
      ((BaseActivity) getActivity()).hideLoading();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(String error, int requestCode) {
    try {
      ((BaseActivity) getActivity()).hideLoading();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Only status "101" for request 2750 counts as success. A toast confirms it and
   * selectedCityIndex is stored as the location id; for example, a match on the third city stores
   * "3". A missing "status" key jumps to the catch before hideLoading, so the loading dialog stays
   * up.
   */
  @Override
  public void onSuccess(JSONObject successResponse, int requestCode) {
    try {
      Log.d(logTag, "successResponse: " + successResponse);

      if (requestCode == 2750) { //save settings
        if (successResponse.getString("status").equalsIgnoreCase("101")) {
          Toast.makeText(getContext(), "Settings Saved", Toast.LENGTH_SHORT).show();
          PrefsManager.getInstance().setLocationId(String.valueOf(selectedCityIndex));
        }
      }
      ((BaseActivity) getActivity()).hideLoading();
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Compares names ignoring case and stops at the first match, setting selectedCityIndex to its
   * 1-based position; for example, "y" against ["X", "Y"] gives 2. With no match it shows a toast,
   * leaves the index unchanged and returns false. An entry without a "city" key throws.
   */
  public boolean selectCity(String cityName) {
    boolean success = false;
    for (int i = 0; i < cities.size(); i++) {
      if (cities.get(i).get("city").equalsIgnoreCase(cityName)) {
        selectedCityIndex = i + 1;
        success = true;
        break;
      }
    }

    if (!success) {
      Toast.makeText(getContext(), "Select a proper city name", Toast.LENGTH_SHORT).show();
    }
    return success;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    super.onCreateOptionsMenu(menu, inflater);
    // Clears any items the host activity added, so this screen shows no menu.
    menu.clear();
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  void openWebPage(String url) {

    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
        .build();
    customTabsIntent.launchUrl(getContext(), Uri.parse(url));

  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
