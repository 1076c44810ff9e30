/* Stand-in for the engine SDK's RuntimeDeviceModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.runtime.device;

import dradelor.sdk.support.module.IEsModule;

public class RuntimeDeviceModule implements IEsModule {
}
