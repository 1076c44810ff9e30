/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.jalrevio.runtime.helper.sf;

public final class SFPlaceholder {
}
