/* Stand-in for the engine SDK's ESAndroidAudioPlayerModule: a plain module that the app registers; it does nothing here. */
package dradelor.sdk.support.player.audio.android;

import dradelor.sdk.support.module.IEsModule;

public class ESAndroidAudioPlayerModule implements IEsModule {
}
