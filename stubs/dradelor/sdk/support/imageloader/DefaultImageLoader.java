/* Stand-in for the engine SDK's image loader: a plain class that the app hands the engine. */
package dradelor.sdk.support.imageloader;

public class DefaultImageLoader {
}
