package com.dallavan.account.event;

/**
 * Posted after a successful login.
 */
public class LoginSuccessEvent {
}
