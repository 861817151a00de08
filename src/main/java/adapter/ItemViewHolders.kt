/*
 * Supplies ItemViewHolderBase with concrete views. Each getter looks up one fixed view id on the
 * given BaseViewHolder, and createItemView builds the row from the item layout.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import app.resources.ResourceIds
import app.resources.ViewIds
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import layoututil.inflate2

class ItemViewHolders : ItemViewHolderBase() {
    override fun getTitleView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.title)
    }

    override fun getSubtitleView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.subtitle)
    }

    override fun getIconView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.icon)
    }

    override fun getActionView(holder: BaseViewHolder): View {
        return holder.getView(ViewIds.action)
    }

    /**
     * inflate2 gives the row the parent's layout params but does not add it to parent.
     */
    override fun createItemView(parent: ViewGroup): View {
        return parent.inflate2(ResourceIds.itemLayout)
    }
}
