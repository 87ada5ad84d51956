package com.taldator.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/** Replaces ShadowTabActivity (whose getTabHost() returns a new, detached TabHost). */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
