/*
 * Hands out one loading dialog per Context, reusing it while the weak reference still holds it and
 * creating a new one otherwise; the method is synchronized, so concurrent callers share one
 * instance.
 */
package com.taldator.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.taldator.activity.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class LoadingDialog extends Dialog {
	// Held weakly: a destroyed activity and its dialog can be freed; a shown dialog stays reachable from its window.
	private static WeakHashMap<Context, WeakReference<LoadingDialog>> dialogs = new WeakHashMap<Context, WeakReference<LoadingDialog>>();
	
	public static synchronized LoadingDialog obtainLoadingDialog(Context context) {
		// An absent entry and a collected dialog both yield null here and lead to construction.
		LoadingDialog dialog = dialogs.get(context) == null ? null : dialogs.get(context).get();
		if (dialog == null) {
			dialog = new LoadingDialog(context);
			dialogs.put(context, new WeakReference<LoadingDialog>(dialog));
		}
		return dialog;
	}

	private LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.loading_dialog);
	}

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
}
