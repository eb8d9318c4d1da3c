package testsupport;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host setting for the tests (registered in robolectric.properties): the phone's shared storage is
 * mounted, as on a phone. Robolectric reports it removed by default, which sends the app's cache
 * paths (PathUtil, fixed when the Application starts) to a real /sdcard of the machine; mounted,
 * they lie under the temporary external directory Robolectric gives and deletes at the end.
 */
@Implements(Environment.class)
public class ShadowMountedStorage extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
