/*
 * A fragment page base that always hands the framework an IPage as its root view. Subclasses
 * supply content through createContentView. A result that is not an IPage is wrapped in an
 * anonymous IPage built from xPageData, whose onPageData and onBack do nothing. onViewCreated then
 * rejects any other root, and getPage returns the stored page, which is null before onCreateView.
 */
package cn.garmevio.xframework.compat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.framework.IPage;
import cn.garmevio.xframework.XPage;
import cn.garmevio.xframework.XViewModel;

import java.util.HashMap;

public abstract class ICompatXPage<T extends XViewModel> extends XPage<T>
{
    @Nullable
    protected IPage page;

    @CallSuper
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = createContentView(inflater, container, savedInstanceState);
        if(!(view instanceof IPage))
        {
            // A null content view still produces an empty wrapper, so onCreateView never returns
            // null, as its @NonNull promises.
            final IPage p = new IPage(getContext(), xPageData)
            {
                @Override
                public void onPageData(HashMap<String, Object> data)
                {

                }

                @Override
                public void onBack()
                {

                }
            };
            if(view != null)
            {
                p.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            page = p;
        }
        else
        {
            page = (IPage)view;
        }
        return page;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Throws when an override of onCreateView has returned a root that is not an IPage.
        if(view != null && !(view instanceof IPage))
        {
            throw new IllegalArgumentException("view必须是IPage");
        }
    }

    @Nullable
    public IPage getPage()
    {
        return page;
    }

    public abstract View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
}
