/* Stand-in for the engine SDK's AppUsageModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.core.module;

import dradelor.sdk.support.module.IEsModule;

public class AppUsageModule implements IEsModule {
}
