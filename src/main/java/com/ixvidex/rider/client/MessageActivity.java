package com.ixvidex.rider.client;

import com.ixvidex.rider.BaseActivity;

/**
 * The driver message screen that a "message" notification opens; its own screen is not part of this code.
 */
public class MessageActivity extends BaseActivity {
}
