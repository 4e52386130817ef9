// Stand-in for Google Play services' GoogleApiClient: keeps the context and the APIs (with their
// options) it was built with; connecting needs no service here, so connect/disconnect only switch
// the connected state.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private boolean connected;

    GoogleApiClient(Context context, Map<Api<?>, Object> apis) {
        this.context = context;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    /** The options the client was built with for the given API, or null if it was not added. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {

        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new HashMap<>(apis));
        }
    }
}
