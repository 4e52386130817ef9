// Stand-in for a Crashlytics session-event model type (the signal data, not available here): only the type, as a field type of d.
package com.d.a.c.a.a;

public class e {
}
