/* Stand-in for the engine SDK's ESIJKAudioPlayerModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.player.audio.ijk;

import dradelor.sdk.support.module.IEsModule;

public class ESIJKAudioPlayerModule implements IEsModule {
}
