package com.fenvilin.strong.library.event;

/**
 * A withdrawal went through; the wallet screens close.
 */
public class FinishWalletEvent {
}
