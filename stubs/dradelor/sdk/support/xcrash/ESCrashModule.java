/* Stand-in for the engine SDK's ESCrashModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.xcrash;

import dradelor.sdk.support.module.IEsModule;

public class ESCrashModule implements IEsModule {
}
