/*
 * Keeps one fragment per ViewPager page and tracks each page by a key, so pages can move or be
 * dropped when the data changes. The pager's page objects are FragmentHolder instances holding a
 * fragment, its key and its position. getItemPosition compares keys through hasItemChanged, stores
 * the new index from getItemIndex, and marks the list so that rebuildFragments later reorders it
 * to match. Fragment adds and removes are batched into one transaction that finishUpdate commits.
 * Destroyed pages leave their saved state in savedStates by position; instantiateItem reapplies
 * it, and saveState and restoreState carry it together with live fragments under "f" plus index
 * keys.
 */
package com.elnenor.home.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.Fragment.SavedState;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class OpenPagerAdapter<T> extends PagerAdapter
{
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;
    /**
     * Saved instance state of destroyed pages, indexed by page position; a null slot means nothing
     * was saved for that position.
     */
    private final ArrayList<SavedState> savedStates = new ArrayList<SavedState>();
    /**
     * Indexed by page position; a null slot is a page that has no fragment at the moment.
     */
    private ArrayList<FragmentHolder<T>> fragments = new ArrayList();
    private Fragment primaryFragment = null;
    /**
     * Set by every getItemPosition call and cleared by rebuildFragments, so the list is reordered
     * at most once per round of position checks.
     */
    private boolean needsRebuild = false;

    public OpenPagerAdapter(final FragmentManager fm)
    {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * getItemKey gives the key for the current data at a position, getItemIndex gives the current
     * position of a key (negative once it is gone), and hasItemChanged says whether the key at a
     * slot now differs.
     */
    protected abstract T getItemKey(int position);
    protected abstract int getItemIndex(T key);
    protected abstract boolean hasItemChanged(T oldKey, T newKey);

    // 按各holder记录的新位置重新排列列表
    private void rebuildFragments()
    {
        if(!needsRebuild)
        {
            return;
        }
        needsRebuild = false;
        // Filled with nulls up to the old size so that set() can place holders by index.
        ArrayList<FragmentHolder<T>> new_fragments = new ArrayList<>(fragments.size());
        for(int i = 0; i < fragments.size(); ++i)
        {
            new_fragments.add(null);
        }
        // Holders with a negative position are dropped: [A at 2, B at 0, C at POSITION_NONE]
        // becomes [B, null, A].
        for(FragmentHolder<T> holder : fragments)
        {
            if(holder != null && holder.position >= 0)
            {
                // Grows the list when a holder moved past the old size.
                while(new_fragments.size() <= holder.position)
                {
                    new_fragments.add(null);
                }
                new_fragments.set(holder.position, holder);
            }
        }
        fragments = new_fragments;
    }

    protected Fragment getFragment(int position)
    {
        return position >= 0 && position < fragments.size() && fragments.get(position) != null ? fragments.get(position).fragment : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        FragmentHolder fragment_holder = (FragmentHolder) object;
        if(transaction == null)
        {
            transaction = fragmentManager.beginTransaction();
        }
        // Pads with nulls so the state can be stored at this page's position.
        while(savedStates.size() <= position)
        {
            savedStates.add(null);
        }
        // A fragment that is not added to the manager gets a null slot instead of saved state.
        savedStates.set(position, fragment_holder.fragment.isAdded()? fragmentManager.saveFragmentInstanceState(fragment_holder.fragment) : null);
        // Clearing the slot makes a later instantiateItem build a new fragment for this position,
        // restored from the state just saved.
        fragments.set(position, null);
        transaction.remove(fragment_holder.fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        if(transaction != null)
        {
            // Runs the batched adds and removes synchronously, so fragment views exist before the
            // pager calls isViewFromObject, and it does not throw after the host's state has been
            // saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public int getItemPosition(Object object)
    {
        needsRebuild = true;
        FragmentHolder<T> fragmentHolder = (FragmentHolder) object;
        // indexOf finds the holder by reference, because FragmentHolder does not override equals.
        int index = fragments.indexOf(fragmentHolder);
        if(index >= 0)
        {
            // If the current data still has a matching key at this slot, the page keeps its place.
            if(!hasItemChanged(fragmentHolder.key, getItemKey(index)))
            {
                return PagerAdapter.POSITION_UNCHANGED;
            }
            fragmentHolder = fragments.get(index);
            // Otherwise the key's new index is stored in the holder: a key moved from 1 to 3 gives
            // 3, and a removed key gives a negative index that becomes POSITION_NONE, so the pager
            // destroys that page and rebuildFragments drops its holder.
            index = getItemIndex(fragmentHolder.key);
            if(index < 0)
            {
                index = PagerAdapter.POSITION_NONE;
            }
            if(fragmentHolder != null)
            {
                fragmentHolder.position = index;
            }
            return index;
        }
        else
        {
            // A holder that is no longer in the list is left where the pager has it.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        if(fragments.size() > position)
        {
            FragmentHolder<T> holder = fragments.get(position);
            if(holder != null)
            {
                // 位置一致则复用已有holder，否则先重排列表
                if(holder.position == position)
                {
                    return holder;
                }
                else
                {
                    rebuildFragments();
                }
            }
        }
        if(transaction == null)
        {
            transaction = fragmentManager.beginTransaction();
        }
        // A fresh fragment from the subclass; state saved when a page at this position was
        // destroyed is applied before the fragment is added.
        Fragment fragment = getItem(position);
        if(savedStates.size() > position)
        {
            SavedState state = savedStates.get(position);
            if(state != null)
            {
                fragment.setInitialSavedState(state);
            }
        }
        while(fragments.size() <= position)
        {
            fragments.add(null);
        }
        // New pages start with menus and the user-visible hint off; setPrimaryItem turns them on
        // for the current page only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, new FragmentHolder<T>(fragment, getItemKey(position), position));
        // Added to the pager's container by view id, which startUpdate checks for; the add takes
        // effect when finishUpdate commits.
        transaction.add(container.getId(), fragment);
        return fragments.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The fragment's view exists only after finishUpdate has committed the add.
        return ((FragmentHolder) object).fragment.getView() == view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Runs after super because the pager's getItemPosition calls set needsRebuild and the
        // holders' new positions.
        rebuildFragments();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
        if(state != null)
        {
            // The state is the Bundle from saveState; setting the class loader lets the SavedState
            // entries be unparcelled.
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] array = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if(array != null)
            {
                for(int i = 0; i < array.length; ++i)
                {
                    savedStates.add((SavedState) array[i]);
                }
            }
            Iterator<String> keys = bundle.keySet().iterator();
            while(keys.hasNext())
            {
                String key = keys.next();
                // Keys such as "f3" hold the fragment that was at page 3, and the digits after the
                // f are parsed as its index.
                if(key.startsWith("f"))
                {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment fragment = fragmentManager.getFragment(bundle, key);
                    if(fragment != null)
                    {
                        while(fragments.size() <= index)
                        {
                            fragments.add(null);
                        }
                        fragment.setMenuVisibility(false);
                        // The key comes from the current data at that index, because the saved
                        // bundle holds no keys.
                        fragments.set(index, new FragmentHolder<T>(fragment, getItemKey(index), index));
                    }
                    else
                    {
                        Log.w("FragmentStatePagerAdapt", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    @Override
    public Parcelable saveState()
    {
        // Stays null when there are no saved states and no added fragments.
        Bundle state = null;
        if(savedStates.size() > 0)
        {
            state = new Bundle();
            SavedState[] states = new SavedState[savedStates.size()];
            savedStates.toArray(states);
            state.putParcelableArray("states", states);
        }
        for(int i = 0; i < fragments.size(); ++i)
        {
            FragmentHolder<T> holder = fragments.get(i);
            // Only added fragments are stored, under "f" plus their index, so restoreState can put
            // each one back at the same position.
            if(holder != null && holder.fragment.isAdded())
            {
                if(state == null)
                {
                    state = new Bundle();
                }
                fragmentManager.putFragment(state, "f" + i, holder.fragment);
            }
        }

        return state;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        Fragment fragment = ((FragmentHolder) object).fragment;
        // Acts only when the primary page changes, so repeated calls for the same page do nothing.
        if(fragment != primaryFragment)
        {
            if(primaryFragment != null)
            {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if(fragment != null)
            {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container)
    {
        // Fragments are added to the container by its id, so a pager without an id cannot host
        // them.
        if(container.getId() == View.NO_ID)
        {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    /**
     * Page object handed to the ViewPager; position is rewritten by getItemPosition and read by
     * rebuildFragments and instantiateItem.
     */
    protected static class FragmentHolder<D>
    {
        D key;
        Fragment fragment;
        int position;

        public FragmentHolder(Fragment fragment, D key, int position)
        {
            this.fragment = fragment;
            this.key = key;
            this.position = position;
        }
    }
}
