// Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {

    /** The user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(
            Collections.<Scope>emptySet(), false, true, true);

    private final Set<Scope> scopes;
    private final boolean email;
    private final boolean id;
    private final boolean profile;

    private GoogleSignInOptions(Set<Scope> scopes, boolean email, boolean id, boolean profile) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
        this.email = email;
        this.id = id;
        this.profile = profile;
    }

    boolean requestsEmail() {
        return email;
    }

    boolean requestsProfile() {
        return profile;
    }

    /**
     * Holds only the scopes added through requestScopes; in Play services requestId,
     * requestProfile and requestEmail also add the openid, profile and email scopes, which
     * getScopes returns.
     */
    public Set<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {

        private final Set<Scope> scopes = new LinkedHashSet<>();
        private boolean email;
        private boolean id;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            email = options.email;
            id = options.id;
            profile = options.profile;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            Collections.addAll(this.scopes, scopes);
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, email, id, profile);
        }
    }
}
