/*
 * A Dialog that records its activity as owner and wraps any content view in a new FrameLayout
 * root.
 */
package util2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

/** A dialog owned by an activity whose content sits in a full-size FrameLayout root. */
public class BaseDialog extends Dialog {
	protected FrameLayout rootView;

	public BaseDialog(Activity activity, int theme) {
		super(activity, theme);
		setOwnerActivity(activity);
	}

	/** Shows view as the dialog's content, laid out in the root by params. */
	public void setRootView(View view, FrameLayout.LayoutParams params) {
		// Each call builds a fresh root, so an earlier rootView is replaced rather than added to.
		rootView = new FrameLayout(getContext());
		rootView.addView(view, params);
		setContentView(rootView);
	}
}
