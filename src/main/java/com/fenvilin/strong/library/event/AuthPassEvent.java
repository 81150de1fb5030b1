package com.fenvilin.strong.library.event;

/**
 * The driver's certification has passed.
 */
public class AuthPassEvent {
}
