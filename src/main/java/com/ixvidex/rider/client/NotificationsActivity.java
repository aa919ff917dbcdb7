package com.ixvidex.rider.client;

import com.ixvidex.rider.BaseActivity;

/**
 * The notices screen that a client notification opens; its own screen is not part of this code.
 */
public class NotificationsActivity extends BaseActivity {
}
