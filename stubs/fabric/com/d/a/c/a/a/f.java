// Stand-in for a Crashlytics session-event model type (the thread data, not available here): only the type, as a field type of d.
package com.d.a.c.a.a;

public class f {
}
