/* Stand-in for the engine SDK's ESAsyncPlayerModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.asyncplayer;

import dradelor.sdk.support.module.IEsModule;

public class ESAsyncPlayerModule implements IEsModule {
}
