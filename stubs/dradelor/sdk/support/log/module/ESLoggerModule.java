/* Stand-in for the engine SDK's ESLoggerModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.log.module;

import dradelor.sdk.support.module.IEsModule;

public class ESLoggerModule implements IEsModule {
}
