/*
 * Accepts a strategy object and returns without using it.
 */
package tv.huan.cloud.inf;

public final class StrategyHelper {

    public static void applyStrategy(IStrategy strategy) {
    }
}
