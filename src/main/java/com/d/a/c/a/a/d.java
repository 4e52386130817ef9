package com.d.a.c.a.a;

/**
 * Holds public fields only and has no behaviour; each field stays null or zero until a caller
 * assigns it.
 */
public class d {
    public long a;
    public e b;
    public f[] c;
    public a_2[] d;
    public b_2[] e;
    public c f;
}
