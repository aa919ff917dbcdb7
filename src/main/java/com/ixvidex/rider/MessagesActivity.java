package com.ixvidex.rider;

/**
 * The chat screen that a conversation notification opens; its own screen is not part of this code.
 */
public class MessagesActivity extends BaseActivity {
}
