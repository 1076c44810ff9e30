/* Stand-in for the engine SDK's ESSharedDataModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.data.shared;

import dradelor.sdk.support.module.IEsModule;

public class ESSharedDataModule implements IEsModule {
}
