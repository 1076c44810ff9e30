/* Stand-in for the engine SDK's ESPlayerIJKModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.player.ijk.module;

import dradelor.sdk.support.module.IEsModule;

public class ESPlayerIJKModule implements IEsModule {
}
