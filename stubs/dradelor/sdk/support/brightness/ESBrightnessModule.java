/* Stand-in for the engine SDK's ESBrightnessModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.brightness;

import dradelor.sdk.support.module.IEsModule;

public class ESBrightnessModule implements IEsModule {
}
