/* Stand-in for the engine SDK's ESSoundPoolAudioPlayerModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.player.audio.soundpool;

import dradelor.sdk.support.module.IEsModule;

public class ESSoundPoolAudioPlayerModule implements IEsModule {
}
