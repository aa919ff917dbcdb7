package com.ixvidex.rider.client;

import com.ixvidex.rider.BaseActivity;

/**
 * The map screen that arrival, reservation and general notifications open; its own screen is not part of this code.
 */
public class MapsActivity extends BaseActivity {
}
