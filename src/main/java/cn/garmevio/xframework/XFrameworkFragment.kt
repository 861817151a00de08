/*
 * Builds a full-size FrameLayout carrying a generated id, which XFramework reads as the container
 * for pages added through this fragment's child FragmentManager.
 */
package cn.garmevio.xframework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * Container Fragment whose child FragmentManager hosts the XPage instances
 * managed by XFramework.
 */
class XFrameworkFragment : Fragment() {

	val viewId: Int = View.generateViewId()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Throws if the fragment has no parent container, since the layout takes that container's
		// context.
		val view = FrameLayout(container!!.context)
		view.id = viewId
		view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		return view
	}
}
