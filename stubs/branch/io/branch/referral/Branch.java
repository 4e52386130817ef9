// Stand-in for the Branch SDK's Branch (deep links): no link service is reached. initSession hands
// the listener, on the main thread, the data of the app's own share link when the launching
// intent's data Uri is one:
//     a100mph://open?name=<event|venue|coach>&id=<id>&is_concierge=<0|1>
// gives {"+clicked_branch_link":true, "~referring_link":<the link>, and every query parameter as a
// string: "name", "id", "is_concierge"}; any other launch gives {"+clicked_branch_link":false}.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    /** Scheme and host of the app's share links. */
    static final String LINK_SCHEME = "a100mph";
    static final String LINK_HOST = "open";

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private static Branch instance;

    private Context context;

    private Branch(Context context) {
        this.context = context;
    }

    /** The Branch singleton, made here if the application has not made it yet. */
    public static synchronized Branch getInstance() {
        if (instance == null)
            instance = new Branch(null);
        return instance;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null)
            instance = new Branch(null);
        if (instance.context == null && context != null)
            instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params = new JSONObject();
        try {
            if (isShareLink(data)) {
                params.put("+clicked_branch_link", true);
                params.put("~referring_link", data.toString());
                for (String key : data.getQueryParameterNames()) {
                    String value = data.getQueryParameter(key);
                    if (value != null)
                        params.put(key, value);
                }
            } else {
                params.put("+clicked_branch_link", false);
            }
        } catch (JSONException | UnsupportedOperationException e) {
            final BranchError error = new BranchError("Trouble reading the link: " + e.getMessage(), -113);
            post(callback, new JSONObject(), error);
            return false;
        }
        post(callback, params, null);
        return true;
    }

    private static boolean isShareLink(Uri data) {
        return data != null && LINK_SCHEME.equalsIgnoreCase(data.getScheme())
                && LINK_HOST.equalsIgnoreCase(data.getHost());
    }

    private static void post(final BranchReferralInitListener callback, final JSONObject params,
                             final BranchError error) {
        if (callback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitFinished(params, error);
            }
        });
    }
}
