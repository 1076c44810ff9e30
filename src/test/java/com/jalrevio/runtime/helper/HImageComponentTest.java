/*
 * Creates HImageComponent through ModuleRegistry and checks that each of its attributes, src, path
 * and pkgName, gives the view a drawable, while an empty src leaves none.
 */
package com.jalrevio.runtime.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalrevio.runtime.TestSupport;
import com.jalrevio.runtime.helper.view.HImageComponent;
import com.jalrevio.runtime.helper.view.HImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import dradelor.sdk.core.internal.ModuleRegistry;

@RunWith(RobolectricTestRunner.class)
public class HImageComponentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachAttributeLoadsAnImage() throws Exception {
        HImageComponent component = (HImageComponent) ModuleRegistry.getInstance().newComponent(HImageComponent.class.getName());
        HImageView view = component.createView(app, null);

        // An empty src must leave the view without a drawable.
        component.src(view, "");
        assertNull(view.getDrawable());
        // Nothing is served at this URL, yet a drawable is still expected.
        component.src(view, "http://localhost:1/none.png");
        assertNotNull(view.getDrawable());

        HImageView byPath = component.createView(app, null);
        File apk = TestSupport.buildApk(new File(app.getCacheDir(), "apks"), "com.example.icon", 1, "Icon");
        component.path(byPath, apk.getPath());
        // The image is set on the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(byPath.getDrawable());

        HImageView byPackage = component.createView(app, null);
        // The app's own package is installed, so its icon can be loaded.
        component.pkgName(byPackage, app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(byPackage.getDrawable());
        component.destroy(byPackage);
    }
}
