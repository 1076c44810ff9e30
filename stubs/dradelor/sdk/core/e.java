/* Stand-in for the engine SDK's init status (its shrunk name is kept: no long form is known). */
package dradelor.sdk.core;

public enum e {
    STATUS_NONE, STATUS_SUCCESS, STATUS_ERROR
}
