/* Stand-in for the engine SDK's border drawable factory: a plain class that the app hands the engine. */
package dradelor.sdk.support.border.drawable;

public class BorderDrawableFactory {
}
