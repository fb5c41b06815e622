package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The app's resources as its code names them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resources2IdsAreTheResourcesOfTheirNames() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Class<?>[][] types = {{Resources2.ViewIds.class, R.id.class}, {Resources2.Drawables.class, R.drawable.class},
                {Resources2.XmlResources.class, R.xml.class}};
        for (Class<?>[] type : types)
            for (Field f : type[0].getFields()) {
                Field r;
                try {
                    r = type[1].getField(f.getName());
                } catch (NoSuchFieldException notInR) {
                    continue;
                }
                int id = f.getInt(null);
                assertEquals(f.getName(), r.getInt(null), id);
                assertEquals(type[1].getSimpleName() + "/" + f.getName(), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
            }
    }
}
