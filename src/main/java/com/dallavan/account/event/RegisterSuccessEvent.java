package com.dallavan.account.event;

/**
 * Received by the login screen after a successful registration.
 */
public class RegisterSuccessEvent {
}
