/*
 * Entry activity for this app, taking all behaviour from MainActivityBase.
 */
package com.valnomex.wl.svenskgolf;

import com.valnomex.wl.global.MainActivityBase;

public class MainActivity extends MainActivityBase {}
