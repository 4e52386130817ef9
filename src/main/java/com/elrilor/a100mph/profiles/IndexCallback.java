/*
 * Lets an implementer be told the new position when an index changes.
 */
package com.elrilor.a100mph.profiles;

public interface IndexCallback {

    void onIndexChanged(int position);
}
