/* Stand-in for the engine SDK's ESNetworkSpeedModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.network.speed;

import dradelor.sdk.support.module.IEsModule;

public class ESNetworkSpeedModule implements IEsModule {
}
