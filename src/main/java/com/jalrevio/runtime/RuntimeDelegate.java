package com.jalrevio.runtime;

/**
 * The app's runtime delegate, handed to the engine once init succeeds.
 */
public class RuntimeDelegate {
}
