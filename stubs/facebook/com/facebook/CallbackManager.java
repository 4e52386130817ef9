// Stand-in for the Facebook Android SDK's CallbackManager: the activity forwards its results here,
// and they go to the callback registered for that request code (the Facebook login's).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
