/* Stand-in for the engine SDK's ESUploadModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.upload;

import dradelor.sdk.support.module.IEsModule;

public class ESUploadModule implements IEsModule {
}
