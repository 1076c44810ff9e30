/* Stand-in for the engine SDK's ESGroupDataModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.data.group;

import dradelor.sdk.support.module.IEsModule;

public class ESGroupDataModule implements IEsModule {
}
