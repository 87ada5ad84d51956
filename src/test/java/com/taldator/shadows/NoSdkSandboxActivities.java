package com.taldator.shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ActivityThread.performLaunchActivity (used by LocalActivityManager) asks this hidden class,
 *  which needs ActivityThread.mSystemContext and IPackageManager.getSdkSandboxPackageName(),
 *  neither of which Robolectric provides. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false)
public class NoSdkSandboxActivities {
    /**
     * Always false, so performLaunchActivity treats no intent as an SDK sandbox activity and needs
     * neither missing part.
     */
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
