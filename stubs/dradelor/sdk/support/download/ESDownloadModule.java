/* Stand-in for the engine SDK's ESDownloadModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.download;

import dradelor.sdk.support.module.IEsModule;

public class ESDownloadModule implements IEsModule {
}
