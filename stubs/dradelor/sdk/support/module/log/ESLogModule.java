/* Stand-in for the engine SDK's ESLogModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.module.log;

import dradelor.sdk.support.module.IEsModule;

public class ESLogModule implements IEsModule {
}
