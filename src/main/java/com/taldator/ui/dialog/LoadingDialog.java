package com.taldator.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.taldator.activity.R;

import java.util.HashMap;

public class LoadingDialog extends Dialog {
	private static HashMap<Context, LoadingDialog> dialogs = new HashMap<Context, LoadingDialog>();
	
	public static synchronized LoadingDialog obtainLoadingDialog(Context context) {
		if (dialogs.get(context) == null) {
			dialogs.put(context, new LoadingDialog(context));
		}
		return dialogs.get(context);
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
