/* Stand-in for the engine SDK's ESVoiceWaveViewComponent: a plain component whose view is the ESVoiceWaveView. */
package dradelor.sdk.support.voice.wave;

import android.content.Context;

import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.component.IEsComponent;

public class ESVoiceWaveViewComponent implements IEsComponent<ESVoiceWaveView> {
    @Override
    public ESVoiceWaveView createView(Context context, EsMap props) {
        return new ESVoiceWaveView(context);
    }
}
