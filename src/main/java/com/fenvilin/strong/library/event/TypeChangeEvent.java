package com.fenvilin.strong.library.event;

/**
 * The driver's type (role) has changed.
 */
public class TypeChangeEvent {
}
