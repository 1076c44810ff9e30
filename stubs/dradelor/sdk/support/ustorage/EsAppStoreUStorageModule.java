/* Stand-in for the engine SDK's EsAppStoreUStorageModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.ustorage;

import dradelor.sdk.support.module.IEsModule;

public class EsAppStoreUStorageModule implements IEsModule {
}
