/*
 * Holds one integer constant, _all, which is fixed at zero.
 */
package com.garsavel.cidian.nearme.gamecenter;

public class BR {
    public final static int _all = 0;
}
