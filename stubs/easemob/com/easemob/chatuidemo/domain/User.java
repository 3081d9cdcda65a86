package com.easemob.chatuidemo.domain;

/**
 * Stand-in for the chat module's contact bean (the chat SDK is not served and not rebuilt).
 * The project only uses it as the value type of the contact map
 * (LexueApplication.getContactList / setContactList), so it carries nothing.
 */
public class User {
}
