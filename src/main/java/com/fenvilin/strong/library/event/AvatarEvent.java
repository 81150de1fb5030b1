package com.fenvilin.strong.library.event;

/**
 * The user's avatar has changed.
 */
public class AvatarEvent {
}
