/*
 * Shows the signed-in user's notifications in a list and lets them act on each one through a
 * dialog. setupViews builds the toolbar and list, then fetchNotifications posts the user id to the
 * server. onSuccess parses the reply into notificationModel and hands its notify list to the
 * adapter. Tapping a row opens a dialog chosen by the notification's type; its buttons post an
 * attend answer or a friend-request answer, or open the sender's profile. Each request calls
 * showLoading first and each callback calls hideLoading, and onSuccess tells the replies apart by
 * the integer sent with each request.
 */
package com.elrilor.a100mph.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.adapters.NotificationAdapter;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.elrilor.a100mph.model.NotificationModel;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends BaseActivity implements ResponseListener {


  private final String logTag = this.getClass().getSimpleName();
  Gson gson = new Gson();
  /**
   * Starts empty and is replaced whole by each successful fetch. Dialog positions index into its
   * notify list, so it must hold the same list, in the same order, that the adapter is showing.
   */
  NotificationModel notificationModel = new NotificationModel();
  NotificationAdapter adapter;
  LinearLayoutManager layoutManager;
  Toolbar toolbar;
  RecyclerView recyclerView;
  TextView noDataText;
  int selectedPosition;

  /**
   * Picks the dialog from the notification's type string. A type outside the handled cases shows
   * nothing, and a null type throws, as any switch on a null String does. None of the dialogs can
   * be cancelled with back or an outside tap, so the user has to press a button.
   */
  private void showNotificationDialog(final int position) {
    selectedPosition = position;

    switch (notificationModel.getNotify().get(position).getType()) {
      case "coachsubscription":
        new AlertDialog.Builder(NotificationsActivity.this)
            .setMessage(notificationModel.getNotify().get(position).getMessage())
            .setCancelable(false)
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // No sends "0" to the attend endpoint; the Yes button sends "1".
                sendAttendResponse(notificationModel.getNotify().get(position).getTypeid(), "0");
              }
            })
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                sendAttendResponse(notificationModel.getNotify().get(position).getTypeid(), "1");
              }
            })
            .create()
            .show();
        break;
      case "friendrequest":
        new AlertDialog.Builder(NotificationsActivity.this)
            .setMessage(notificationModel.getNotify().get(position).getMessage())
            .setCancelable(false)
            .setNegativeButton("Reject", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Reject and Accept both go through respondToFriendRequest, which turns the
                // boolean into the status code sent to the server.
                respondToFriendRequest(notificationModel.getNotify().get(position).getTypeid(), false);
              }
            })
            .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                respondToFriendRequest(notificationModel.getNotify().get(position).getTypeid(), true);
              }
            })
            .setNeutralButton("View Profile", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The notification's type id is passed to the profile screen as the "guest_id"
                // string inside a bundle stored under "extras".
                Intent intent = new Intent(NotificationsActivity.this, UserDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("guest_id", String.valueOf(notificationModel.getNotify().get(position).getTypeid()));
                intent.putExtra("extras", bundle);
                startActivity(intent);
              }
            })
            .create()
            .show();
        break;
      case "friendrequeststatus":
        new AlertDialog.Builder(NotificationsActivity.this)
            .setMessage(notificationModel.getNotify().get(position).getMessage())
            .setCancelable(false)
            .setPositiveButton("View Profile", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(NotificationsActivity.this, UserDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("guest_id", String.valueOf(notificationModel.getNotify().get(position).getTypeid()));
                intent.putExtra("extras", bundle);
                startActivity(intent);
              }
            })
            .create()
            .show();
        break;
      case "eventcancel":
        new AlertDialog.Builder(NotificationsActivity.this)
            .setMessage(notificationModel.getNotify().get(position).getMessage())
            .setCancelable(false)
            .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
            })
            .create()
            .show();


  }
  }

  /**
   * Posts the user id, the notification's type id and the answer to the attend endpoint, tagged
   * 3015 so onSuccess can recognise the reply. If building the body throws a JSONException, the
   * error is only printed, no request is sent and the loading dialog is never shown.
   */
  private void sendAttendResponse(String typeId, String userResponse) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userid", PrefsManager.getInstance().getUserId());
      jsonObject.put("typeid", typeId);
      jsonObject.put("userresponse", userResponse);
      showLoading();
      ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.attendclass), jsonObject, this, 3015);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Accept maps to friendstatus "1" and reject to "2". For example, tapping Reject sends
   * {"friendstatusid": id, "friendstatus": "2", "userid": current user}, tagged 2761.
   */
  private void respondToFriendRequest(String friendStatusId, boolean accept) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("friendstatusid", friendStatusId);
      if (accept)
        jsonObject.put("friendstatus", "1");
      else
        jsonObject.put("friendstatus", "2");
      jsonObject.put("userid", PrefsManager.getInstance().getUserId());
      Log.d(logTag, "acceptfriendRequest " + jsonObject);
      showLoading();
      ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.acceptfriendrequest), jsonObject, this, 2761);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  private void setupViews() {
      // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
      // Drawing system bar backgrounds and clearing the translucent flag are both needed for the
      // black colour to show.
      if (Build.VERSION.SDK_INT >= 21) {

          Window window = getWindow();
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
          window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
          window.setStatusBarColor(Color.BLACK);
      }
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("Notifications");
    setSupportActionBar(toolbar);
    toolbar.setTitleTextColor(Color.WHITE);
    recyclerView = (RecyclerView) findViewById(R.id.notificationRV);

    // The adapter starts with no data and only gets a list when updateAdapter runs after a
    // successful fetch.
    adapter = new NotificationAdapter();
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);
    toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
        finish();
      }
    });

    noDataText = (TextView) findViewById(R.id.no_data_text);
    

    // ItemClickSupport passes the tapped adapter position, and showNotificationDialog uses it
    // directly as an index into notificationModel's list.
    ItemClickSupport.get(recyclerView)
        .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
          @Override
          public void onItemClick(RecyclerView recyclerView, int position, View view) {
            showNotificationDialog(position);
          }
        });
    // The fetch runs last, so the adapter, list and empty-state text all exist before any reply
    // can arrive.
    fetchNotifications();
  }

  private void fetchNotifications() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userid", PrefsManager.getInstance().getUserId());
      Log.d(logTag, "callNotificationAPI: " + jsonObject);
      showLoading();
      ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.getmynotifications), jsonObject, this, 2541);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Must run after notificationModel is replaced, because the adapter only sees the list handed to
   * it here.
   */
  private void updateAdapter() {
    adapter.setNotifications(notificationModel.getNotify());

  }

  /**
   * Both failure callbacks only hide the loading dialog, so the list keeps whatever it showed
   * before.
   */
  @Override
  public void onFailure(Boolean failure) {
    hideLoading();
  }

  @Override
  public void onError(String error, int requestCode) {
    hideLoading();
  }

  /**
   * Hides the loading dialog first for every reply. For the fetch (2541), status "101" counts as
   * success: the response is parsed into a new model and shown, and any other status shows the
   * empty-state text. A reply without a "status" key throws a JSONException, which is only
   * printed.
   */
  @Override
  public void onSuccess(JSONObject successResponse, int requestCode) {
    Log.d(logTag, "successResponse: " + successResponse);
    hideLoading();
    try {
      if (requestCode == 2541) {
        if (successResponse.getString("status").equalsIgnoreCase("101")) {
          // Gson maps the whole top-level JSON object, so NotificationModel's fields must mirror
          // the full reply and not just a nested list.
          notificationModel = gson.fromJson(String.valueOf(successResponse), NotificationModel.class);
          updateAdapter();
          noDataText.setVisibility(View.GONE);
        }
        else{
          noDataText.setVisibility(View.VISIBLE);
        }
      }
      if (requestCode == 3015) {
        if (successResponse.getString("status").equalsIgnoreCase("101")) {

        }
      }

      if (requestCode == 2761) {
        if (successResponse.getString("status").equalsIgnoreCase("101")) {

        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout has to be set before setupViews, which looks up its views and starts the first
    // fetch.
    setContentView(R.layout.fragment_notifications);
    setupViews();
  }
}
