/*
 * Checks that the app's launcher intent resolves to the Tasker activity, and that the activity
 * starts with its "TaskerM" title on screen.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenvolia.taskerm.util.TaskerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndLauncherComeUp() {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so it tests the manifest's launcher
        // entry rather than naming the activity directly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Tasker.class.getName(), launch.getComponent().getClassName());
        Tasker tasker = Robolectric.buildActivity(Tasker.class, launch).setup().get();
        assertEquals("TaskerM", ((TextView) tasker.findViewById(R.id.title)).getText().toString());
        assertEquals(0x7f0f0032, R.id.title);
        // isShown needs the whole window attached and visible, which setup() gives after resume.
        assertTrue(tasker.getWindow().getDecorView().isShown());
    }
}
