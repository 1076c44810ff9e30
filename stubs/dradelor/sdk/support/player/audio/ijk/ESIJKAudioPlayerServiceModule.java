/* Stand-in for the engine SDK's ESIJKAudioPlayerServiceModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.player.audio.ijk;

import dradelor.sdk.support.module.IEsModule;

public class ESIJKAudioPlayerServiceModule implements IEsModule {
}
