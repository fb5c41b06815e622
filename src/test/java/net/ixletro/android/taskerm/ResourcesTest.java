/*
 * Robolectric checks that the app's resource ids and its help assets agree with the names its code
 * uses.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/** The app's resources and assets as its code names them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resources2IdsAreTheResourcesOfTheirNames() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Pairs each nested class of `Resources2` with the generated R class whose fields it must
        // mirror: view ids, drawables and XML resources.
        Class<?>[][] types = {{Resources2.ViewIds.class, R.id.class}, {Resources2.Drawables.class, R.drawable.class},
                {Resources2.XmlResources.class, R.xml.class}};
        for (Class<?>[] type : types)
            for (Field f : type[0].getFields()) {
                Field r;
                // A `Resources2` field with no R field of the same name is skipped, not failed.
                try {
                    r = type[1].getField(f.getName());
                } catch (NoSuchFieldException notInR) {
                    continue;
                }
                // Both fields are static ints, so they are read with a null receiver.
                int id = f.getInt(null);
                assertEquals(f.getName(), r.getInt(null), id);
                // The id must resolve back to "type/entry" equal to the R class's simple name and
                // the field name; an R.id field "foo" must read "id/foo".
                assertEquals(type[1].getSimpleName() + "/" + f.getName(), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
            }
    }

    /**
     * The page the latest dialog shows, as "help/page#anchor", once read from the app's assets:
     * the page has a heading, and the anchor is on it.
     */
    static String shownHelpPage() throws IOException {
        // Assumes the latest alert dialog's content view is a `WebView`, as help dialogs here use.
        WebView view = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Dropping the asset URL prefix leaves the asset path the page is opened by, with any
        // anchor still attached.
        String url = shadowOf(view).getLastLoadedUrl().replace("file:///android_asset/", "");
        // parts[0] is the asset path; parts[1] exists only when the URL carries an anchor.
        String[] parts = url.split("#");
        // Opening throws `IOException` if no asset has that path, so a missing page fails the
        // test.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(parts[0])) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(url, page.contains("<h1>"));
            // The anchor check looks for the literal attribute id="anchor" anywhere in the page
            // text.
            if (parts.length > 1) assertTrue(url, page.contains("id=\"" + parts[1] + "\""));
        }
        return url;
    }
}
