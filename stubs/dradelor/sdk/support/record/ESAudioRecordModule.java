/* Stand-in for the engine SDK's ESAudioRecordModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.record;

import dradelor.sdk.support.module.IEsModule;

public class ESAudioRecordModule implements IEsModule {
}
